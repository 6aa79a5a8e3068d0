package ohqerror;

/**
 * Result codes of the OHQ device layer as StatusInfo.getErrorCode() reports them: 0 success, 12 an
 * event the device cannot take in its current state (the code BleDevice gives such a call).
 */
public final class OhqErrors {
    private OhqErrors() {
    }

    public static final long SUCCESS = 0;
    public static final long ILLEGAL_CALL = 12;
}
