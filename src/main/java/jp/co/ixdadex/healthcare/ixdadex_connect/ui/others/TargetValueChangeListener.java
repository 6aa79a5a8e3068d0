/*
 * Callback reporting a target-value change and whether it is the default.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

/**
 * リスナー：目標値管理フラグメント用
 * 
 */
public interface TargetValueChangeListener {
    public void onTargetValueChanged2(boolean isDefaultValue);
}
