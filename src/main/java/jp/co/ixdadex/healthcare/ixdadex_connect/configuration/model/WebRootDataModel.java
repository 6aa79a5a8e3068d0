package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.ArrayList;

/**
 * <pre>
 * Data model object for a list of web root path data
 * </pre>
 *
 */
public class WebRootDataModel extends BaseDataModel {

	// Instance data
	private String rootName;    // Name of web root table in configuration file
	/**
	 * Only the list has a getter, and rootName is kept but not readable from outside.
	 */
	private ArrayList webRoots; // Web root path data list

	/**
	 * Constructor
	 * @param rootTableName the table name for the web root data list
	 * @param roots The web root data list
	 */
	public WebRootDataModel(String rootTableName, ArrayList roots) {
		this.rootName = rootTableName;
		// The list is stored by reference, not copied.
		this.webRoots = roots;
	}

	/**
	 * Gets the webRoots field.
	 * @return the webRoots
	 */
	public ArrayList getWebRoots() {
		return webRoots;
	}
}
