package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base.DataPattern;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.util.DataPatternHelper;

public class AlertErrorPanelInfo {

	/**
	 * Stays null until setDataPattern receives a non-null pattern.
	 */
	private DataPattern mDataPattern = null;

	/**
	 * 全文表示用の文字列リソースID
	 */
	private int mErrorLevel;
	
	/**
	 * コンテンツ説明用の文字列リソースID
	 */
	private int mErrorIndex;

	private int mErrorUnit;
	
	/**
	 * @return コンテンツ説明用の文字列リソースID
	 */
	public int getErrorIndex() {
		return mErrorIndex;
	}

	/**
	 * @return 全文表示用の文字列リソースID
	 */			
	public int getErrorLevel() {
		return mErrorLevel;
	}

	/**
	 *
	 * @return the data pattern
	 */
	
	public DataPattern getDataPattern() {
		return mDataPattern;
	}

	/**
	 * 
	 * @return the error unit
	 */
	
	public int getErrorUnit() {
		return mErrorUnit;
	}

	/**
	 * @param errorIndex コンテンツ説明用の文字列リソースID
	 */			
	public void setErrorIndex(int errorIndex) {
		mErrorIndex = errorIndex;
	}

	/**
	 * @param errorLevel 全文表示用の文字列リソースID
	 */			
	public void setErrorLevel(int errorLevel) {
		mErrorLevel = errorLevel;
	}

	/**
	 * nullの場合は設定しない。
	 * @param dataPattern
	 */
	public void setDataPattern(DataPattern dataPattern) {
		// A null argument is ignored and the earlier pattern is kept. Otherwise the stored value
		// is the result of copyWithResolvedKeys, not the caller's object.
		if(dataPattern != null) {
			this.mDataPattern = new DataPatternHelper().copyWithResolvedKeys(dataPattern);
		}
	}

	/**
	 * @param errorUnit the error unit
	 */			
	public void setErrorUnit(int errorUnit) {
		mErrorUnit = errorUnit;
	}
}
