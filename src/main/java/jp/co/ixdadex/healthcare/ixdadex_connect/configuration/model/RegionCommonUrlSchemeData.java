/*
 * Wraps a single int setting that starts at 2 and changes only through setUrlScheme; getUrlScheme
 * never returns null.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionCommonUrlSchemeData {

	private static final String logTag = DebugLog.describeClass( RegionCommonUrlSchemeData.class );



	private int urlScheme = 2;


	public int getUrlScheme() {
		return urlScheme;
	}


	public void setUrlScheme( int urlScheme ) {
		this.urlScheme = urlScheme;
	}

}
