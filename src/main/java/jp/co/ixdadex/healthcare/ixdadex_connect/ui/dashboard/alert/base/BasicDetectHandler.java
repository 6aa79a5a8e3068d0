package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

/**
 * データ判定の基本クラス
 * 該当する場合の処理、該当しない場合に次のハンドラに引き渡す処理を定義
 */
public abstract class BasicDetectHandler extends BaseDetectHandler {

    /**
     * 該当するかしていなかチェック
     * @param param 検出パラメータ
     * @return 判定結果
     */
    protected abstract boolean matches(final DetectParam param);

    /**
     * 該当する場合の処理を定義
     * @return 判定
     */
    protected abstract MeasureDataDetect buildResult();


    /**
     * 該当するかチェック、していなければ次のハンドラに引き渡し処理する
     * @param detectParam param 検出パラメータ
     * @return 判定結果
     */
    @Override
    public MeasureDataDetect detect(final DetectParam detectParam) {
        // A null parameter, missing vital data or a start date of 0 ends the whole chain with
        // index -1 and false. Later handlers are not asked.
        if (detectParam == null || detectParam.getVitalData() == null || detectParam.getVitalData().getStartDate() == 0) {
            return new MeasureDataDetect(-1, false);
        }
        // 該当する場合の処理
        if (matches(detectParam)) {
            return buildResult();
        } else {
            // 該当しない場合は次のハンドラーに処理を移す
            return detectNext(detectParam);
        }
    }
}
