package jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception;

/**
 * Exception thrown when a base object has an illegal format.
 */
public class OgscCloudIllegalBaseObjectFormatException extends RuntimeException {
    /**
     * Instantiates a new OgscCloudIllegalBaseObjectFormatException
     *
     * @param message exception message
     * @param e       cause exception
     */
    public OgscCloudIllegalBaseObjectFormatException(String message, Throwable e) {
        // Unchecked, unlike the other exceptions here, so methods that throw it need not declare
        // it.
        super(message, e);
    }

    /**
     * Instantiates a new OgscCloudIllegalBaseObjectFormatException
     *
     * @param message exception message
     */
    public OgscCloudIllegalBaseObjectFormatException(String message) {
        super(message);
    }

}
