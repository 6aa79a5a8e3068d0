/*
 * Pairs a cloudKey string with a cloudValue string; both are plain fields set and read
 * independently, null until their setters run, with no validation.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionCommonLanguageForCloudData {

	private static final String logTag = DebugLog.describeClass( RegionCommonLanguageForCloudData.class );



	private String cloudKey;

	private String cloudValue;


	public String getCloudValue() {
		return cloudValue;
	}

	public String getCloudKey() {
		return cloudKey;
	}


	public void setCloudValue( String cloudValue ) {
		this.cloudValue = cloudValue;
	}

	public void setCloudKey( String cloudKey ) {
		this.cloudKey = cloudKey;
	}
}
