/*
 * Pairs an ocrKey string with an ocrValue string as a mutable bean; setters store arguments
 * unchanged and getters return them, null until set.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionCommonLanguageForOcrData {

	private static final String logTag = DebugLog.describeClass( RegionCommonLanguageForOcrData.class );



	private String ocrKey;

	private String ocrValue;


	public String getOcrKey() {
		return ocrKey;
	}

	public String getOcrValue() {
		return ocrValue;
	}


	public void setOcrKey( String ocrKey ) {
		this.ocrKey = ocrKey;
	}

	public void setOcrValue( String ocrValue ) {
		this.ocrValue = ocrValue;
	}
}
