/*
 * Describes one consent item: order and version numbers, title, body and link text, and a required
 * value. Setters store values unchanged; getters return them, with the required value unboxed to
 * int.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionalUserConsentData {

	private static final String logTag = DebugLog.describeClass( RegionalUserConsentData.class );



	private Integer consentOrder;

	private String consentTitle;

	private Integer consentVersion;

	private String consentBody;

	private String consentLink;

	/**
	 * Declared Integer but written only through an int setter, so once set it is never null;
	 * before that it is null.
	 */
	private Integer consentRequired;


	public Integer getConsentVersion() {
		return consentVersion;
	}

	public String getConsentTitle() {
		return consentTitle;
	}

	public Integer getConsentOrder() {
		return consentOrder;
	}

	public String getConsentBody() {
		return consentBody;
	}

	public String getConsentLink() {
		return consentLink;
	}
	/**
	 * Unboxes the field, so calling this before setConsentRequired throws NullPointerException.
	 */
	public int getConsentRequired() {
		return consentRequired;
	}


	public void setConsentVersion( Integer consentVersion ) {
		this.consentVersion = consentVersion;
	}

	public void setConsentTitle( String consentTitle ) {
		this.consentTitle = consentTitle;
	}

	public void setConsentOrder( Integer consentOrder ) {
		this.consentOrder = consentOrder;
	}

	public void setConsentBody( String consentBody ) {
		this.consentBody = consentBody;
	}

	public void setConsentLink( String consentLink ) {
		this.consentLink = consentLink;
	}

	public void setConsentRequired( int consentRequired ) {
		this.consentRequired = consentRequired;
	}

}
