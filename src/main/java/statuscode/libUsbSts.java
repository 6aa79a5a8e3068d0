package statuscode;

/**
 * Result code of a device library call as the transfer states compare it; 0 is success.
 */
public final class libUsbSts {
    private libUsbSts() {
    }

    public static final long SUCCESS = 0;
}
