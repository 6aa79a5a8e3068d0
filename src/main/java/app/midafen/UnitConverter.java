/*
 * Converts whole-number measurements between unit codes. Equal codes return the value unchanged,
 * and only the two pairs routed to lbToKg and inchToCm are converted. Any other pair returns null,
 * so callers must check for it.
 */
package app.midafen;

public abstract class UnitConverter {

    public static Long convert(long value, int unitFrom, int unitTo) {
        if (unitFrom == unitTo) {
            return value;
        }

        // For example convert(150, 8208, 8195) gives 150 × 0.4536 = 68.04, cast down to 68.
        switch (unitFrom) {
            case 8208:
                if (unitTo == 8195) {
                    return lbToKg(value);
                }
                break;
            case 4144:
                if (unitTo == 4098) {
                    return inchToCm(value);
                }
                break;
            default:
                break;
        }

        return null;
    }

    public static long inchToCm(long value) {
        // The cast truncates toward zero: 3 gives 7.62, returned as 7.
        return (long) (value*2.54);    // inch to cm
    }

    public static long lbToKg(long value) {
        return (long) (value*0.4536);  // lb to kg
    }
}
