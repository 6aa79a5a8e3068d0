package errors;

/**
 * Result codes the device callbacks of the transfer thread report; 0 is success.
 */
public final class DeviceErrors {
    private DeviceErrors() {
    }

    public static final long NO_ERROR = 0;
}
