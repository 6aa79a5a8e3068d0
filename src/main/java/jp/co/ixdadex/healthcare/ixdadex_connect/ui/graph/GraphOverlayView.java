/*
 * Draws a graph's plotted data by handing the canvas to an attached GraphDraw after a white fill.
 * With nothing attached it logs and returns before drawing anything. Attaching and clearing only
 * swap the reference and never trigger a redraw themselves.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * グラフ描画オーバレイクラス.
 */
class GraphOverlayView extends View {

    /*****************************************************************************
     * クラス変数
     *****************************************************************************/
    private static final String TAG = DebugLog.describeClass(GraphOverlayView.class);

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
     */
    GraphOverlayView(Context context) {
        super(context);
    }

    /*****************************************************************************
     * メソッド
     *****************************************************************************/

    /**
     * 描画Drawをクリア.
     */
    void clearGraphDraw() {
        this.graphDraw = null;
    }

    /**
     * 描画Drawを設定する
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
        // Returns before the white fill, so the canvas is left untouched, unlike GraphCanvasView,
        // which fills white even with nothing attached.
        if (null == graphDraw) {
            DebugLog.d(TAG, "onDraw() " + "mGraphDraw = null");
            return;
        }

        canvas.drawColor(Color.WHITE);
        // The plot is drawn after the fill so it sits on white. drawPlot receives only the canvas,
        // not the view size.
        graphDraw.drawPlot(canvas);
    }
}
