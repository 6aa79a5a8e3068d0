package ecg.device;

import filter.FilterBank;
import filter.SmoothingState;

/**
 * Shared filter state of the streamed ECG samples: one filter stage and the smoothing window.
 * The stage starts with pass-through coefficients (b0 = 1, all others 0).
 */
public final class EcgFilterHolder {
    public static EcgFilterHolder instance;

    public final FilterBank filterBank =
            new FilterBank(new FilterBank.Coefficients[]{new FilterBank.Coefficients(new double[]{1.0, 0.0, 0.0, 0.0, 0.0})});
    public final SmoothingState smoothing = new SmoothingState();

    /** The shared holder, created on first use. */
    public static EcgFilterHolder getDeviceDetailsWithKey() {
        synchronized (EcgFilterHolder.class) {
            if (instance == null) {
                instance = new EcgFilterHolder();
            }
            return instance;
        }
    }
}
