/*
 * Wraps any HTTP status and body using the base class's generic error code, for example
 * "bad_http_status_code(503)", and its status-and-body description.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app;

public class OgscCloudUndefinedException extends OgscCloudAppException {

    public OgscCloudUndefinedException(int httpStatusCode, String responseString) {
        super(httpStatusCode, responseString);
    }
}
