package jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app;

/**
 * Unauthorized exception (status code 401) thrown on unauthorized access.
 */
public class OgscCloudUnauthorizedException extends OgscCloudAppException {

    /**
     * Instantiates a new Unauthorized exception exception
     * 
     * @param resonse response object
     */
    public OgscCloudUnauthorizedException(final String resonse) {
        // Status is always 401 and no reason is parsed; only the response body varies.
        super("Unauthorized access", null, 401, resonse);
    }
}
