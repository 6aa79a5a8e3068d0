/*
 * Turns each frame into a rate type taken from its flags and a packed rate value. The listener
 * gets a change only when either the type or the value differs from the last one stored. A frame
 * whose high and low parts are both at least 1 moves DeviceState from state 2 to state 3.
 */
package app.ecg;

import ecg.device.EcgFrame;

public final class RateMonitor {

    public int type;

    public int value;

    public RateListener listener;


    public static RateMonitor instance = null;
    public RateMonitor (){
        // Because the fields start at 0, a first frame with type 0 and rate 0 produces no
        // callback.
        reset();
        listener = null;
    }

    public static synchronized RateMonitor getInstance() {
        if(instance == null) {
            instance = new RateMonitor();
        }
        return instance;
    }

    public final void update(EcgFrame frame) {
        // For example, flags 0x0C gives type 2, while flags 0x00 or 0x01 leave type 0.
        int lhType = 0;
        int lhRate;
        // bit 0 keeps type 0; otherwise the lowest set bit of 1..4 selects the type
        if ((frame.flags & 0x01) != 0x01) {
            if ((frame.flags & 0x02) == 0x02) {
                lhType = 1;
            } else if ((frame.flags & 0x04) == 0x04) {
                lhType = 2;
            } else if ((frame.flags & 0x08) == 0x08) {
                lhType = 3;
            } else if ((frame.flags & 0x10) == 0x10) {
                lhType = 4;
            }
        }

        // high fills the upper 16 bits; for example, high 1 and low 5 give 65541.
        lhRate = (frame.high << 16) | frame.low;

        // update state
        if(frame.high >= 1 &&  frame.low >= 1 && DeviceState.getInstance().state == 2) {
            DeviceState.getInstance().setState(3);
        }

        if(type == lhType && value == lhRate) return;

        type = lhType;
        value = lhRate;

        // The listener must be set before the first changed frame, because it is called without a
        // null check.
        listener.onChanged(new Integer[] {type, value});
    }

    public final void reset() {
        type = 0;
        value = 0;
    }
}
