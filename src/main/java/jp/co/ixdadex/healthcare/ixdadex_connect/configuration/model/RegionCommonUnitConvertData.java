/*
 * Records a unit name with a pair of Integer unit ids, from and to, as a mutable bean with no
 * conversion logic of its own.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionCommonUnitConvertData {

	private static final String logTag = DebugLog.describeClass( RegionCommonUnitConvertData.class );



	private String unitName;

	/**
	 * Both ids are boxed, so either reads back as null until set and callers must check before
	 * unboxing into int.
	 */
	private Integer fromUnitId;

	private Integer toUnitId;


	public String getUnitName() {
		return unitName;
	}

	public Integer getFromUnitId() {
		return fromUnitId;
	}

	public Integer getToUnitId() {
		return toUnitId;
	}


	public void setUnitName( String unitName ) {
		this.unitName = unitName;
	}

	public void setFromUnitId( Integer fromUnitId ) {
		this.fromUnitId = fromUnitId;
	}

	public void setToUnitId( Integer toUnitId ) {
		this.toUnitId = toUnitId;
	}
}
