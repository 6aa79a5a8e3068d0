package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

/**
 * 検出ハンドラ定義
 */
public interface AlertDetectHandler {
    /**
     * 次のハンドラを設定
     * @param handler 次のハンドラ
     */
    void setNextHandler(AlertDetectHandler handler);

    /**
     * データを判定
     * @param detectParam 検出パラメータ
     * @return 検出結果
     */
    MeasureDataDetect detect(DetectParam detectParam);
}
