package jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app;

/**
 * Forbidden exception (status code 403) thrown on forbidden access.
 */
public class OgscCloudForbiddenException extends OgscCloudAppException {

    /**
     * Instantiates a new Forbidden exception exception
     * 
     * @param resonse response object
     */
    public OgscCloudForbiddenException(final String resonse) {
        // Status is always 403 and no reason is parsed; only the response body varies.
        super("Forbidden access", null, 403, resonse);
    }
}
