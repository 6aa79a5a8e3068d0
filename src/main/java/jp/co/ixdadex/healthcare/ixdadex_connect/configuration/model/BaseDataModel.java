package jp.co.ixdadex.healthcare.ixdadex_connect.configuration.model;

/**
 * Model表示情報設定項目モデルクラス
 */
public class BaseDataModel {

    /** 項目索引用未設定値 */
    public static final Integer UNSET       = -1;

    /** 項目索引用 0オリジン値 */
    public static final Integer ZERO        = 0;

    /** 項目数 */
    public static final Integer ONE         = 1;

}
