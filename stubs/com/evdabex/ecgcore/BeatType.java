// Stand-in for the ECG vendor SDK's native beat type codes (outside code, not served by any registry).
package com.evdabex.ecgcore;

public enum BeatType {
    ;

    public final int code;

    BeatType(int code) {
        this.code = code;
    }

    static BeatType fromInt(int code) {
        for (BeatType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
