package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

/**
 * Tab screen
 */
public final class ActivityBaseTabBinding {
}
