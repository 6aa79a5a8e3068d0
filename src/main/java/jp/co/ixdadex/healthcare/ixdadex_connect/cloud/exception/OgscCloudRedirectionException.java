package jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception;

import java.io.IOException;

/**
 * Exception thrown when redirection fails while executing Http requests
 */
public class OgscCloudRedirectionException extends IOException {
	/**
	 * Instantiates a new exception
	 * 
	 * @param detailMessage exception message
	 */
	public OgscCloudRedirectionException(final String detailMessage) {
		// As an IOException, it is also caught by handlers written for general I/O failures.
		super(detailMessage);
	}

}
