/*
 * Keeps an optional next AlertHandler. delegateToNext passes the param on and returns that
 * handler's result, or returns null when no next handler is set. Subclasses supply prepareHandler,
 * createHandler and applyPattern.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

/**
 * アラート探知のハンドラのベースクラス定義, 処理を次に引き渡す基本動作を定義
 */
public abstract class BaseAlertHandler implements AlertHandler {

    private AlertHandler nextHandler;

    public abstract void prepareHandler();

    public abstract AlertHandler createHandler();

    public abstract void applyPattern(final DataPattern dataPattern);

    public AlertHandler delegateToNext(final HandlerParam param) {
        if (nextHandler!= null) {
            return nextHandler.handle2(param);
        } else {
            return null;
        }
    }

    public void setNextHandler(final AlertHandler alertHandler) {
        nextHandler = alertHandler;
    }
}
