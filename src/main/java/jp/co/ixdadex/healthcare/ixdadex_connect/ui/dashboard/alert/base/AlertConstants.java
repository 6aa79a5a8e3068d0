package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

/**
 * アラートの種類宣言
 */
public class AlertConstants {

    /** アラートタイプ */
    public @interface DetectAlert {}

}
