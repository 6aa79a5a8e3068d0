package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

/**
 * Codes of ErrorDetail.getErrorCode() that the connection state reports during a registration.
 */
public final class ErrorDetailCode {
    /** Connected. */
    public static final long CONNECTED = 0L;
    /** The user is not registered on the device. */
    public static final long USER_NOT_REGISTERED = 36L;
    /** A user has to be chosen on the device. */
    public static final long USER_SELECTION_REQUIRED = 37L;

    private ErrorDetailCode() {
    }
}
