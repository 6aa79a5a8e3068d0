package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

/**
 * 心房細動測定情報リスト画面
 */
public final class AfibMeasurementInfoListBinding {
}
