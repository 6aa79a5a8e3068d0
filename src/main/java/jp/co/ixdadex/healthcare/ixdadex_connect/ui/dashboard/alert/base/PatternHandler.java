/*
 * Declares a handler that processes a DataPattern and returns a handler, and a setter for the next
 * handler.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

public interface PatternHandler {

    // パターン処理
    PatternHandler handle(DataPattern data);

    // 次のハンドラを設定
    void setNext(PatternHandler handler);
}
