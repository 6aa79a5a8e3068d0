// Stand-in for the ECG vendor SDK's number helper (outside code, not served by any registry).
package com.evdabex.ecg.record;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class Util {
    private Util() {
    }

    /** Rounds half up to the given number of decimal places. */
    public static float round(float value, int decimalPlaces) {
        return new BigDecimal(Float.toString(value)).setScale(decimalPlaces, RoundingMode.HALF_UP).floatValue();
    }
}
