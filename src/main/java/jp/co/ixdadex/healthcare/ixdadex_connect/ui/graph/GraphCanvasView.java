/*
 * Clears its canvas to opaque white and, once a GraphDraw is attached, asks it to draw the labels
 * at the view's current width and height. clearGraphDraw detaches it, after which only the white
 * fill is drawn. Neither setter calls invalidate, so a change shows only when the view is next
 * redrawn.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * グラフの描画クラス.
 */
class GraphCanvasView extends View {
    /*****************************************************************************
     * クラス変数
     *****************************************************************************/
    private static final String TAG = DebugLog.describeClass(GraphCanvasView.class);

    /*****************************************************************************
     * インスタンス変数
     *****************************************************************************/
    private GraphDraw graphDraw = null; // 描画Draw

    /*****************************************************************************
     * コンストラクタ
     *****************************************************************************/
    /**
     *
     * @param context
     *
     */
    GraphCanvasView(Context context) {
        super(context);
    }

    /*****************************************************************************
     * メソッド
     *****************************************************************************/

    /**
     * 描画Drawをクリア.
     */
    void clearGraphDraw() {
        // With no GraphDraw attached, onDraw still paints white but draws no labels.
        this.graphDraw = null;
    }

    /**
     * 描画Drawを設定する.
     *
     * @param[in] draw 描画Draw
     */
    void setGraphDraw(GraphDraw draw) {
        this.graphDraw = draw;
    }

    /**
     * (View)描画処理.
     *
     * @param[in/out] canvas 描画Canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 背景を白にする
        canvas.drawColor(Color.WHITE);

        if (graphDraw != null) {
            // The size is read at draw time, so the labels follow the view's current layout rather
            // than a stored size.
            graphDraw.drawLabels(canvas, this.getWidth(), this.getHeight());
        }
    }

}// END CLASS
