/*
 * Holds one domain string for a list entry; setDomain stores it as given, with no format check,
 * and getDomain returns it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionCommonWhiteListData {

	private static final String logTag = DebugLog.describeClass( RegionCommonWhiteListData.class );



	private String domain;


	public String getDomain() {
		return domain;
	}


	public void setDomain( String domain ) {
		this.domain = domain;
	}
}
