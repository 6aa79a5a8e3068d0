/*
 * Accepts a DataPattern whose ID equals this handler's patternId and stores it for the info
 * getters. Otherwise it passes the pattern down the chain, so the first matching handler, or null,
 * is returned.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.alert.base;

/**
 * パターンIDが一致する場合に情報を作成する処理を行うハンドラ
 * 自分が作成すべきものかの判定処理と、次に引き渡す (Chain of responsibility) を実装する
 */
public abstract class BasicPatternHandler extends BasePatternHandler {
    @Override
    public PatternHandler handle(final DataPattern dataPattern) {
        if (dataPattern.getPatternId().equals(patternId)) {
            this.pattern = dataPattern;
            // 自分が処理すべきデータなので、処理を行う
            return this;
        } else { // 対応するパターンではないため、次に投げる
            return delegateToNext(dataPattern);
        }
    }
}
