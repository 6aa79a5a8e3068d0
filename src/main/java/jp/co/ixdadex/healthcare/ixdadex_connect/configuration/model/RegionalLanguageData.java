/*
 * Describes one selectable language with eight String fields, covering codes, names, two URL
 * strings and a display order, each null until its setter runs.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionalLanguageData {

	private static final String logTag = DebugLog.describeClass( RegionalLanguageData.class );


	private String languageCode;

	private String languageName;

	private String nativeName;

	private String localName;

	/**
	 * localCode and languageCode are independent fields; nothing here derives one from the other.
	 */
	private String localCode;

	/**
	 * Typed as String, not a number: comparing two values with String.compareTo orders "10" before
	 * "9", so numeric ordering needs parsing first.
	 */
	private String displayOrder;

	private String iconUrl;

	private String flagUrl;


	public String getLocalName() {
		return localName;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String getNativeName() {
		return nativeName;
	}

	public String getLocalCode() {
		return localCode;
	}

	public String getLanguageName() {
		return languageName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getFlagUrl() {
		return flagUrl;
	}

	public String getDisplayOrder() {
		return displayOrder;
	}


	public void setLocalName( String localName ) {
		this.localName = localName;
	}

	public void setLanguageCode( String languageCode ) {
		this.languageCode = languageCode;
	}

	public void setNativeName( String nativeName ) {
		this.nativeName = nativeName;
	}

	public void setLocalCode( String localCode ) {
		this.localCode = localCode;
	}

	public void setLanguageName( String languageName ) {
		this.languageName = languageName;
	}

	public void setIconUrl( String iconUrl ) {
		this.iconUrl = iconUrl;
	}

	public void setFlagUrl( String flagUrl ) {
		this.flagUrl = flagUrl;
	}

	public void setDisplayOrder( String displayOrder ) {
		this.displayOrder = displayOrder;
	}

}
