/*
 * A plain view that fills its whole area with opaque white on every draw and has no state or
 * inputs beyond its Context.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * グラフの白背景表示.
 */
class GraphWhiteView extends View {
    /*****************************************************************************
     * クラス変数
     *****************************************************************************/
    private static final String TAG = DebugLog.describeClass(GraphWhiteView.class);

    /*****************************************************************************
     * コンストラクタ
     *****************************************************************************/
    /**
     *
     * @param context
     *
     */
    GraphWhiteView(Context context) {
        super(context);
    }

    /*****************************************************************************
     * メソッド
     *****************************************************************************/

    /**
     * (View)描画処理.
     *
     * @param[in/out] canvas レンダリングに使用するCanvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // drawColor fills the whole clip with no paint or bounds, giving solid white, unlike
        // GraphBackgroundView's see-through white.
        canvas.drawColor(Color.WHITE);
    }
}
