// Stand-in for the ECG vendor SDK's native monitor filter constants (outside code, not served by any
// registry).
package com.evdabex.universal_monitor;

public enum Filter {
    NONE(0),
    ORIGINAL(1),
    ENHANCED(2),
    NOTCH(3),
    MAINS_ONLY(4);

    public final int filter;

    Filter(int filter) {
        this.filter = filter;
    }
}
