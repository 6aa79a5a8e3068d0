package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

/**
 *
 * アバウトシンクビュースクリーン
 */
public final class AboutSyncViewBinding {
}
