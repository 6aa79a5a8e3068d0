package result;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * Builds the StatusInfo results of the device layer from a result code (0 is success) and an
 * optional detail message.
 */
public final class ResultFactory {
    private ResultFactory() {
    }

    public static StatusInfo create(long code) {
        return new StatusInfo(code, 0);
    }

    public static StatusInfo create(long code, String message) {
        return new StatusInfo(code, 0, message);
    }
}
