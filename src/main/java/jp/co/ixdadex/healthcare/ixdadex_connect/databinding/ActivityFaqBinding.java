package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

/**
 * FAQ screen
 */
public final class ActivityFaqBinding {
}
