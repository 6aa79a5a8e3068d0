/*
 * Holds one app setting entry as a mutable bean of String and Integer fields covering texts, link
 * parts, order, level, flags, timeout, version, count bounds and priority. Setters store arguments
 * unchanged and getters return the stored values, so reads always reflect the last write. Every
 * instance field is a reference type and is null until its setter runs, and no method validates,
 * orders or combines the values.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionalSpAppSettingConfigData {

	/**
	 * Computed once at class initialization from DebugLog.describeClass for this class and shared
	 * by all instances.
	 */
	private static final String logTag = DebugLog.describeClass( RegionalSpAppSettingConfigData.class );




	private String settingTitle;

	private String settingLabel;

	/**
	 * settingUrl is stored alongside separate scheme, path, query, fragment and anchor strings;
	 * nothing here joins the parts or checks them against settingUrl.
	 */
	private String settingUrl;

	private String settingIconUrl;

	/**
	 * Order and priority are independent Integers; nothing here ranks entries by them or breaks
	 * ties, and either may be null.
	 */
	private Integer settingOrder;

	private String settingTarget;

	private String settingScheme;

	private String settingPath;

	private String settingQuery;

	private String settingFragment;

	private String settingAnchor;

	private String settingHeader;

	private String settingFooter;

	private String settingSubtitle;

	private String settingCategory;

	private String settingHelpText;

	private String settingNote;

	/**
	 * Level, flags, timeout and version are bare Integers with no units, ranges or bit meanings
	 * defined here; zero and negative values are accepted as is.
	 */
	private Integer settingLevel;

	private Integer settingFlags;

	private Integer settingTimeout;

	private Integer settingVersion;

	/**
	 * settingMinCount and settingMaxCount are set separately and never compared, so a minimum
	 * above the maximum is stored without complaint.
	 */
	private Integer settingMinCount;

	private Integer settingMaxCount;

	private Integer settingPriority;

	/**
	 * Handled like the other text fields: null until setSettingBody is called, then returned
	 * exactly as stored.
	 */
	private String settingBody;



	/**
	 * Getters return fields directly; Integer results must be null-checked before unboxing into
	 * int.
	 */
	public Integer getSettingOrder() {
		return settingOrder;
	}

	public Integer getSettingMaxCount() {
		return settingMaxCount;
	}

	public String getSettingQuery() {
		return settingQuery;
	}

	public String getSettingFragment() {
		return settingFragment;
	}

	public String getSettingAnchor() {
		return settingAnchor;
	}

	public String getSettingNote() {
		return settingNote;
	}

	public String getSettingHelpText() {
		return settingHelpText;
	}

	public String getSettingScheme() {
		return settingScheme;
	}

	public String getSettingPath() {
		return settingPath;
	}

	public Integer getSettingTimeout() {
		return settingTimeout;
	}

	public Integer getSettingMinCount() {
		return settingMinCount;
	}

	public Integer getSettingFlags() {
		return settingFlags;
	}

	public Integer getSettingLevel() {
		return settingLevel;
	}

	public String getSettingTarget() {
		return settingTarget;
	}

	public String getSettingHeader() {
		return settingHeader;
	}

	public String getSettingBody() {
		return settingBody;
	}

	public String getSettingUrl() {
		return settingUrl;
	}

	public String getSettingIconUrl() {
		return settingIconUrl;
	}

	public Integer getSettingVersion() {
		return settingVersion;
	}

	public Integer getSettingPriority() {
		return settingPriority;
	}

	public String getSettingCategory() {
		return settingCategory;
	}

	public String getSettingTitle() {
		return settingTitle;
	}

	public String getSettingSubtitle() {
		return settingSubtitle;
	}

	public String getSettingFooter() {
		return settingFooter;
	}

	public String getSettingLabel() {
		return settingLabel;
	}


	/**
	 * Each setter overwrites its field with the argument as given, including null, with no
	 * trimming or range checks.
	 */
	public void setSettingOrder( Integer settingOrder ) {
		this.settingOrder = settingOrder;
	}

	public void setSettingMaxCount( Integer settingMaxCount ) {
		this.settingMaxCount = settingMaxCount;
	}

	public void setSettingQuery( String settingQuery ) {
		this.settingQuery = settingQuery;
	}

	public void setSettingFragment( String settingFragment ) {
		this.settingFragment = settingFragment;
	}

	public void setSettingAnchor( String settingAnchor ) {
		this.settingAnchor = settingAnchor;
	}

	public void setSettingNote( String settingNote ) {
		this.settingNote = settingNote;
	}

	public void setSettingHelpText( String settingHelpText ) {
		this.settingHelpText = settingHelpText;
	}

	public void setSettingScheme( String settingScheme ) {
		this.settingScheme = settingScheme;
	}

	public void setSettingPath( String settingPath ) {
		this.settingPath = settingPath;
	}

	public void setSettingTimeout( Integer settingTimeout ) {
		this.settingTimeout = settingTimeout;
	}

	public void setSettingLabel( String settingLabel ) {
		this.settingLabel = settingLabel;
	}

	public void setSettingMinCount( Integer settingMinCount ) {
		this.settingMinCount = settingMinCount;
	}

	public void setSettingFlags( Integer settingFlags ) {
		this.settingFlags = settingFlags;
	}

	public void setSettingLevel( Integer settingLevel ) {
		this.settingLevel = settingLevel;
	}

	public void setSettingTarget( String settingTarget ) {
		this.settingTarget = settingTarget;
	}

	public void setSettingHeader( String settingHeader ) {
		this.settingHeader = settingHeader;
	}

	public void setSettingBody( String settingBody ) {
		this.settingBody = settingBody;
	}

	public void setSettingUrl( String settingUrl ) {
		this.settingUrl = settingUrl;
	}

	public void setSettingIconUrl( String settingIconUrl ) {
		this.settingIconUrl = settingIconUrl;
	}

	public void setSettingVersion( Integer settingVersion ) {
		this.settingVersion = settingVersion;
	}

	public void setSettingPriority( Integer settingPriority ) {
		this.settingPriority = settingPriority;
	}

	public void setSettingCategory( String settingCategory ) {
		this.settingCategory = settingCategory;
	}

	public void setSettingTitle( String settingTitle ) {
		this.settingTitle = settingTitle;
	}

	public void setSettingSubtitle( String settingSubtitle ) {
		this.settingSubtitle = settingSubtitle;
	}

	public void setSettingFooter( String settingFooter ) {
		this.settingFooter = settingFooter;
	}

}
