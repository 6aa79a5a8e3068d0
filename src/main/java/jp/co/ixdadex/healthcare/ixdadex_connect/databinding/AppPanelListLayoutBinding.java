package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

/**
 * App Panel List Layout
 */
public final class AppPanelListLayoutBinding {
}
