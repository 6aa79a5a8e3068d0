/*
 * Holds the display and link settings for one web panel as a mutable bean: text, URL strings,
 * Integer sizes, order, version bounds, flags and a timeout. Each setter stores its argument
 * unchanged and each getter returns the stored field, so reads reflect the last write. Reference
 * fields are null until set, and nothing here validates or combines them.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class RegionalGenericWebPanelConfigData {

	private static final String logTag = DebugLog.describeClass( RegionalSpAppSettingConfigData.class );



	private String panelTitle;

	private String panelSubtitle;

	/**
	 * panelUrl and the separate scheme, path, query, fragment and anchor fields are stored
	 * independently; nothing here builds a URL from the parts or checks that they agree with
	 * panelUrl.
	 */
	private String panelUrl;

	private String panelIconUrl;

	/**
	 * Boxed, so an unset order reads back as null; nothing in this class sorts panels by it.
	 */
	private Integer panelOrder;

	private String panelTarget;

	/**
	 * Stored as a bare Integer with no unit attached and no lower bound, so zero or negative
	 * values pass through unchanged.
	 */
	private Integer panelHeight;

	private String panelBackground;

	private String panelTheme;

	private String panelLabel;

	private String panelScheme;

	private String panelPath;

	private String panelQuery;

	private String panelFragment;

	private String panelAnchor;

	/**
	 * Minimum and maximum versions are independent; nothing enforces panelMinVersion <=
	 * panelMaxVersion, and either may be null.
	 */
	private Integer panelMinVersion;

	private Integer panelMaxVersion;

	/**
	 * Kept as one Integer; no bit masks are defined or decoded here, so reading individual flags
	 * is left to callers.
	 */
	private Integer panelFlags;

	/**
	 * Integer timeout with no unit in the code; null until setPanelTimeout is called.
	 */
	private Integer panelTimeout;

	private String panelHeader;

	private String panelFooter;


	public String getPanelLabel() {
		return panelLabel;
	}

	public String getPanelTarget() {
		return panelTarget;
	}

	public String getPanelScheme() {
		return panelScheme;
	}

	public Integer getPanelTimeout() {
		return panelTimeout;
	}

	public Integer getPanelMinVersion() {
		return panelMinVersion;
	}

	public Integer getPanelFlags() {
		return panelFlags;
	}

	public Integer getPanelHeight() {
		return panelHeight;
	}

	public String getPanelTheme() {
		return panelTheme;
	}

	public String getPanelHeader() {
		return panelHeader;
	}

	public String getPanelFooter() {
		return panelFooter;
	}

	public String getPanelBackground() {
		return panelBackground;
	}

	public String getPanelIconUrl() {
		return panelIconUrl;
	}

	public Integer getPanelOrder() {
		return panelOrder;
	}

	public String getPanelTitle() {
		return panelTitle;
	}

	public String getPanelUrl() {
		return panelUrl;
	}

	public String getPanelSubtitle() {
		return panelSubtitle;
	}

	public Integer getPanelMaxVersion() {
		return panelMaxVersion;
	}

	public String getPanelPath() {
		return panelPath;
	}

	public String getPanelQuery() {
		return panelQuery;
	}

	public String getPanelFragment() {
		return panelFragment;
	}

	public String getPanelAnchor() {
		return panelAnchor;
	}



	/**
	 * Setters may be called in any sequence; each call simply overwrites the previous value, with
	 * no trimming or null checks.
	 */
	public void setPanelTarget( String panelTarget ) {
		this.panelTarget = panelTarget;
	}

	public void setPanelScheme( String panelScheme ) {
		this.panelScheme = panelScheme;
	}

	public void setPanelLabel( String panelLabel ) {
		this.panelLabel = panelLabel;
	}

	public void setPanelHeight( Integer panelHeight ) {
		this.panelHeight = panelHeight;
	}

	public void setPanelTheme( String panelTheme ) {
		this.panelTheme = panelTheme;
	}

	public void setPanelHeader( String panelHeader ) {
		this.panelHeader = panelHeader;
	}

	public void setPanelFooter( String panelFooter ) {
		this.panelFooter = panelFooter;
	}

	public void setPanelBackground( String panelBackground ) {
		this.panelBackground = panelBackground;
	}

	public void setPanelIconUrl( String panelIconUrl ) {
		this.panelIconUrl = panelIconUrl;
	}

	public void setPanelOrder( Integer panelOrder ) {
		this.panelOrder = panelOrder;
	}

	public void setPanelTitle( String panelTitle ) {
		this.panelTitle = panelTitle;
	}

	public void setPanelUrl( String panelUrl ) {
		this.panelUrl = panelUrl;
	}

	public void setPanelSubtitle( String panelSubtitle ) {
		this.panelSubtitle = panelSubtitle;
	}

	public void setPanelTimeout( Integer panelTimeout ) {
		this.panelTimeout = panelTimeout;
	}

	public void setPanelMaxVersion( Integer panelMaxVersion ) {
		this.panelMaxVersion = panelMaxVersion;
	}

	public void setPanelMinVersion( Integer panelMinVersion ) {
		this.panelMinVersion = panelMinVersion;
	}

	public void setPanelPath( String panelPath ) {
		this.panelPath = panelPath;
	}

	public void setPanelQuery( String panelQuery ) {
		this.panelQuery = panelQuery;
	}

	public void setPanelFragment( String panelFragment ) {
		this.panelFragment = panelFragment;
	}

	public void setPanelAnchor( String panelAnchor ) {
		this.panelAnchor = panelAnchor;
	}

	public void setPanelFlags( Integer panelFlags ) {
		this.panelFlags = panelFlags;
	}
}
