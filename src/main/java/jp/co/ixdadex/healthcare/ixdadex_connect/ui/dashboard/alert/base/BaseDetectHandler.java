/*
 * Links detect handlers into a chain. detectNext forwards the param to the next handler, or, when
 * none is set, returns MeasureDataDetect(-1, true) to end the chain.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

/**
 * 判定アルゴリズムのベースクラス、連携メソッドを定義, 後は閾値や比較方法などを各クラス個別に実装
 */
public abstract class BaseDetectHandler implements AlertDetectHandler {
    protected AlertDetectHandler nextDetectHandler;

    @Override
    public void setNextHandler(final AlertDetectHandler nextDetectHandler) {
        this.nextDetectHandler = nextDetectHandler;
    }

    protected MeasureDataDetect detectNext(final DetectParam param) {
        // 次のハンドラがなければ判定終了
        return nextDetectHandler == null ? new MeasureDataDetect(-1, true) : nextDetectHandler.detect(param);
    }
}
