package jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception;

/**
 * Exception thrown if there has been a failure to retrieve the user credentials
 */
public class OgscCloudUserCredentialsNotFoundException extends Exception {
    
    /**
     * Instantiates a new credentials exception
     * 
     * @param detailMessage exception message
     */
    public OgscCloudUserCredentialsNotFoundException(String detailMessage) {
        // Checked, and outside the HTTP exception tree, so it carries no status code or response
        // body.
        super(detailMessage);
    }
}
