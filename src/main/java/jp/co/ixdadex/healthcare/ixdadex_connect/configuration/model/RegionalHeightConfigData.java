/*
 * Holds height unit text and an Integer minimum and maximum as a mutable bean; getters return
 * fields as stored and setters overwrite them unchanged.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionalHeightConfigData {

	private static final String logTag = DebugLog.describeClass( RegionalHeightConfigData.class );




	private String unitName;

	private String unitSymbol;

	private String unitLabel;

	/**
	 * heightMin and heightMax are set independently and both start null; nothing here checks
	 * heightMin <= heightMax.
	 */
	private Integer heightMin;

	private Integer heightMax;


	public Integer getHeightMin() {
		return heightMin;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getUnitSymbol() {
		return unitSymbol;
	}

	public String getUnitLabel() {
		return unitLabel;
	}

	public Integer getHeightMax() {
		return heightMax;
	}



	public void setHeightMin( Integer heightMin ) {
		this.heightMin = heightMin;
	}

	public void setUnitName( String unitName ) {
		this.unitName = unitName;
	}

	public void setUnitSymbol( String unitSymbol ) {
		this.unitSymbol = unitSymbol;
	}

	public void setUnitLabel( String unitLabel ) {
		this.unitLabel = unitLabel;
	}

	public void setHeightMax( Integer heightMax ) {
		this.heightMax = heightMax;
	}

}
