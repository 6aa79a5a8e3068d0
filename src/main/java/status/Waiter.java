package status;

/**
 * Error code of a finished vital-data read as the transfer states compare the bundle's
 * "error_code"; 0 means no error.
 */
public final class Waiter {
    private Waiter() {
    }

    public static final long NO_ERROR = 0;
}
