/*
 * Carries one help menu entry as a mutable bean: several text fields, an Integer sort value and an
 * optional map of extra string pairs, each read and written through plain getters and setters.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionCommonHelpMenuData {

	private static final String logTag = DebugLog.describeClass( RegionCommonHelpMenuData.class );





	private String url;

	private String title;

	private String description;

	private Integer sortOrder;

	private String iconName;

	private HashMap extras;



	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public Integer getSortOrder() {
		return sortOrder;
	}

	public String getIconName() {
		return iconName;
	}

	/**
	 * Returns the map field itself, null before the first putExtra; entries a caller adds or
	 * removes through it change this object.
	 */
	public HashMap getExtras() {
		return extras;
	}

	public void putExtra( final String key, final String value ) {
		// Creates the map lazily on the first call, so entries that never receive extras never
		// allocate one.
		if ( null == extras ) {
			extras = new HashMap();
		}
		// HashMap.put replaces an earlier value for the same key: putExtra("a","1") then
		// putExtra("a","2") leaves only "2".
		extras.put( key, value );
	}


	public void setUrl( final String url ) {
		this.url = url;
	}

	public void setTitle( final String title ) {
		this.title = title;
	}

	public void setDescription( final String description ) {
		this.description = description;
	}

	public void setSortOrder( final Integer sortOrder ) {
		this.sortOrder = sortOrder;
	}

	public void setIconName( final String iconName ) {
		this.iconName = iconName;
	}

}
