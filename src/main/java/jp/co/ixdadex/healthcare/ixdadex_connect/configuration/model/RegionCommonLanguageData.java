/*
 * Holds four text values for one language entry as a mutable bean; each setter stores its argument
 * unchanged and each getter returns it, null until set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionCommonLanguageData {

	private static final String logTag = DebugLog.describeClass( RegionCommonLanguageData.class );



	/**
	 * No check ties code to name, title or description; any combination, including nulls, can be
	 * stored.
	 */
	private String code;

	private String name;

	private String title;

	private String description;


	public String getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}


	public void setDescription( String description ) {
		this.description = description;
	}

	public void setTitle( String title ) {
		this.title = title;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public void setCode( String code ) {
		this.code = code;
	}
}
