package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 装置表示設定情報N::N保持クラス<br>
 * 
 */
public class EquipmentDisplaySettingLanguageData {
    
	/** ログ管理用タグ **/
	@SuppressWarnings("unused")
	private static final String logTag = DebugLog.describeClass(EquipmentDisplaySettingLanguageData.class);
	
	/** 言語ID **/
	private Integer languageId;
	
	/** 設定ID **/
	private Integer settingId;
	
	/** 表示名 **/
	private String displayName;
	
	/** 表示名(別言語) **/
	private String localizedText;

	/**
	 * 表示名(別言語)の取得
	 * @return	表示名(別言語)
	 */
	public String getLocalizedText() {
		// All fields are boxed or reference types with no defaults. Every getter returns null
		// until its setter has run.
		return localizedText;
	}
	
	/**
	 * 表示名(別言語)の設定
	 * @param localizedText	表示名(別言語)
	 */
	public void setLocalizedText(String localizedText) {
		// Stored apart from displayName. Neither value falls back to the other when one is null.
		this.localizedText = localizedText;
	}
	
	/**
	 * 言語IDの設定
	 * @param languageId	言語ID
	 */
	public void setLanguageId(Integer languageId) {
		// There is no validation: any value, including null, is stored as given.
		this.languageId = languageId;
	}

	/**
	 * 言語IDの取得
	 * @return	言語ID
	 */
	public Integer getLanguageId() {
		return languageId;
	}

	/**
	 * 設定IDの設定
	 * @param settingId	設定ID
	 */
	public void setSettingId(Integer settingId) {
		this.settingId = settingId;
	}

	/**
	 * 表示名の設定
	 * @param displayName	設定表示名
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * 表示名の取得
	 * @return	設定表示名
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * 設定IDの取得
	 * @return	設定ID
	 */
	public Integer getSettingId() {
		return settingId;
	}

}
