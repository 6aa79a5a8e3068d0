package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 単位設定情報N::N保持クラス<br>
 * 
 */
public class EquipmentUnitSettingLanguageData {
    
	/** ログ管理用タグ **/
	@SuppressWarnings("unused")
	private static final String logTag = DebugLog.describeClass(EquipmentUnitSettingLanguageData.class);
	
	/** 言語ID **/
	private Integer languageId;
	
	/** 設定ID **/
	private Integer settingId;
	
	/** 表示名 **/
	private String displayName;
	/** 表示名(別言語) **/
	private String localizedText;
	
	/**
	 * 表示名(別言語)を取得する
	 * @return 表示名(別言語)
	 */
	public String getLocalizedText() {
		// All fields are boxed or reference types with no defaults. Every getter returns null
		// until its setter has run.
		return localizedText;
	}
	
	/**
	 * 表示名(別言語)を設定する
	 * @param localizedText 表示名(別言語)
	 */
	public void setLocalizedText(String localizedText) {
		// Stored apart from displayName. Neither value falls back to the other when one is null.
		this.localizedText = localizedText;
	}
	
	/**
	 * 言語IDを取得する
	 * @return 言語ID
	 */
	public Integer getLanguageId() {
		return languageId;
	}
	
	/**
	 * 言語IDを設定する
	 * @param languageId 言語ID
	 */
	public void setLanguageId(Integer languageId) {
		// There is no validation: any value, including null, is stored as given.
		this.languageId = languageId;
	}
	
	/**
	 * 設定IDを取得する
	 * @return 設定ID
	 */
	public Integer getSettingId() {
		return settingId;
	}
	
	/**
	 * 設定IDを設定する
	 * @param settingId 設定ID
	 */
	public void setSettingId(Integer settingId) {
		this.settingId = settingId;
	}
	
	/**
	 * 表示名を設定する
	 * @param displayName 設定表示名
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	/**
	 * 表示名を取得する
	 * @return displayName 設定表示名
	 */
	public String getDisplayName() {
		return displayName;
	}
	
}
