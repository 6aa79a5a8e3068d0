/*
 * A view with no state that fills its whole area with partly transparent white on every draw, so
 * whatever lies beneath it stays faintly visible.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * グラフの半透明白背景表示.
 */
class GraphBackgroundView extends View {

    /*****************************************************************************
     * クラス変数
     *****************************************************************************/
    private static final String TAG = DebugLog.describeClass(GraphBackgroundView.class);

    /*****************************************************************************
     * コンストラクタ
     *****************************************************************************/
    /**
     *
     * @param context
     *
     */
    GraphBackgroundView(Context context) {
        super(context);
    }

    /*****************************************************************************
     * メソッド
     *****************************************************************************/

    /**
     * (View)描画処理.
     *
     * @param[in/out] canvas 描画Canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // ARGB colour int: white RGB with alpha 0xC0. drawColor fills the entire clip, so no paint
        // or bounds are needed.
        canvas.drawColor(0xC0FFFFFF);
    }
}
