package jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app;

import jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.OgscCloudExecutionException;

/**
 * The root exception for handling OgscCloud response exceptions
 */
public class OgscCloudAppException extends OgscCloudExecutionException {

    /**
     * Instantiates a new app exception
     * 
     * @param detailMessage error message
     * @param throwable cause
     * @param statusCode HTTP status code
     * @param responseBody HTTP response body
     */
    public OgscCloudAppException(final String detailMessage, final Throwable throwable,
            final int statusCode, final String responseBody) {
        // Passes status and body through unchanged. Subclasses call this with a fixed status and
        // use the parsed reason name as the message.
        super(detailMessage, throwable, statusCode, responseBody);
    }

    /**
     * Instantiates a new app exception
     * 
     * @param statusCode HTTP status code
     * @param responseBody HTTP response body
     */
    public OgscCloudAppException(final int statusCode, final String responseBody) {
        // errorCode and description are derived from the status and body by the superclass.
        super(statusCode, responseBody);
    }

}
