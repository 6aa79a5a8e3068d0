package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.io.File;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * Data model object for holding data from the Web Root table
 * - We are providing the URI for the local file
 * </pre>
 *
 */
public class WebRootData {

	// Log tag
	@SuppressWarnings("unused")
	private static final String logTag = DebugLog.describeClass(WebRootData.class);

	/**
	 * This holds the converted URI, not the path passed in. There is no setter, so it is fixed
	 * once constructed.
	 */
	private String rootPath;   // Web root path (URI)

	/**
	 * Constructor - creates a model object storing the given web root path
	 * as a local file URI.
	 * @param webRoot the local web root path
	 */
	public WebRootData(String webRoot) {
		/* Convert the pathname string provided here to a local file URI.
		 */
		File file = new File(webRoot);
		// new File throws NullPointerException on a null path, so webRoot must not be null.
		this.rootPath = Utility.toLocalFileUri(file);
	}

	/**
	 * Gets the value of the rootPath field.
	 * @return value currently stored in the rootPath field.
	 */
	public String getRootPath() {
		return rootPath;
	}
}
