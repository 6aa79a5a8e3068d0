/*
 * Holds stride unit text and an Integer minimum and maximum as a mutable bean; setters overwrite
 * fields unchanged and getters return them as stored.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionalStrideConfigData {

	private static final String logTag = DebugLog.describeClass( RegionalStrideConfigData.class );





	private String strideUnitSymbol;

	private String strideUnitLabel;

	/**
	 * Both bounds are boxed Integers that start null; nothing here checks strideMinValue <=
	 * strideMaxValue, so an inverted pair is stored as given.
	 */
	private Integer strideMinValue;

	private Integer strideMaxValue;


	public Integer getStrideMinValue() {
		return strideMinValue;
	}

	public String getStrideUnitSymbol() {
		return strideUnitSymbol;
	}


	public String getStrideUnitLabel() {
		return strideUnitLabel;
	}



	public Integer getStrideMaxValue() {
		return strideMaxValue;
	}




	public void setStrideMinValue( Integer strideMinValue ) {
		this.strideMinValue = strideMinValue;
	}

	public void setStrideUnitSymbol( String strideUnitSymbol ) {
		this.strideUnitSymbol = strideUnitSymbol;
	}

	public void setStrideUnitLabel( String strideUnitLabel ) {
		this.strideUnitLabel = strideUnitLabel;
	}

	public void setStrideMaxValue( Integer strideMaxValue ) {
		this.strideMaxValue = strideMaxValue;
	}

}
