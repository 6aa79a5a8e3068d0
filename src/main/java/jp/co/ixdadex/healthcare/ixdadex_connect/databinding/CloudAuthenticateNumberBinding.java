package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

/**
 *
 * 認証番号画面
 */
public final class CloudAuthenticateNumberBinding {
}
