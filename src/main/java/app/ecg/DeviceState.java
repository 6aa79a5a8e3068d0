/*
 * Keeps a single shared record of device state, previous state, mode and connected device in
 * public, unsynchronized fields. setState stores a changed state and passes it to the listener. It
 * then reads state and mode again to choose an EcgEventNotifier call. reset restores the starting
 * values and also resets SessionState, which in turn resets RateMonitor.
 */
package app.ecg;

import lanvonix.EcgEventNotifier;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

public final class DeviceState {
    public int state;
    public int previousState;
    public int mode;
    public int connectedDevice;
    public ResultSink listener;

    public static DeviceState instance = null;
    /**
     * These are the same starting values that reset restores; -1 means no state and no device.
     */
    public DeviceState(){
        state = -1;
        previousState = -1;
        listener = null;
        mode = 0;
        connectedDevice = -1;
    }

    public static synchronized DeviceState getInstance() {
        if(instance == null) {
            instance = new DeviceState();
        }
        return instance;
    }



    public final void setState(int updateState) {
        // Without a listener the update is dropped: state and previousState keep their old values.
        if(listener == null) {
            DebugLog.eLogKind kind = DebugLog.eLogKind.S;
            return;
        }

        // Setting the current state again is ignored, so the listener and notifier only run on a
        // real change.
        if(state != updateState) {

            previousState = state;
            state = updateState;

            // for debugging
            DebugLog.debugInMethod("[EcgLib]", "c", DebugLog.eLogKind.M, "[updateCurrentState]updateState " + updateState);

            listener.onStateUpdated(updateState);

            // the listener may have changed the state and mode again
            if ((state == 9)
                    || (state == 11)
                    || (state == 12)) {
                EcgEventNotifier evtNotifier = EcgEventNotifier.getInstance();
                // For example, state 11 with mode 7 sends notifyEvent(2). Mode 6, or any other
                // mode not tested here, sends nothing.
                if ((mode == 0)
                        || (mode == 4)
                        || (mode == 5)) {
                    evtNotifier.notifyError();
                } else if (mode == 7){
                    evtNotifier.notifyEvent(2);
                } else if (mode == 2) {
                    evtNotifier.notifyEvent(0);
                } else if (mode == 1){
                    evtNotifier.notifyEvent(1);
                } else if (mode == 3) {
                    evtNotifier.notifyConnectCancelError();
                }
            }
        }
    }

    public final boolean isConnected() {
        // -1 is the "no device" value set by the constructor and by reset.
        return (connectedDevice != -1);
    }

    public final void reset() {
        state = -1;
        previousState = -1;
        mode = 0;
        connectedDevice = -1;

        /* init saved session state */
        SessionState.getInstance().reset();
    }







}
