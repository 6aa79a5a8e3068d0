package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

/**
 *
 * 電話番号変更入力画面
 */
public final class CloudChangeTelNumberBinding {
}
