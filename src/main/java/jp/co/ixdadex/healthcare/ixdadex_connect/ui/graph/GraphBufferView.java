/*
 * Draws a graph's background into an off-screen ARGB_8888 bitmap, then copies that bitmap onto the
 * view's canvas. Before anything appears, callers must call ensureBitmap to build the bitmap and
 * its canvas, and setGraphDraw to attach the GraphDraw; onDraw does nothing until both exist.
 * releaseBitmap recycles the bitmap and clears all three references, after which both setup calls
 * are needed again.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * グラフのオフスクリーン描画クラス.
 */
class GraphBufferView extends View {
    /*****************************************************************************
     * クラス変数
     *****************************************************************************/
    private static final String TAG = DebugLog.describeClass(GraphBufferView.class);

    /*****************************************************************************
     * インスタンス変数
     *****************************************************************************/
    private GraphDraw graphDraw = null; // 描画Draw

    /**
     * Created together by ensureBitmap and cleared together by releaseBitmap; offCanvas draws into
     * offBitmap.
     */
    private Bitmap offBitmap = null; // オフスクリーンBitmap
    private Canvas offCanvas = null; // オフスクリーンCanvas

    /*****************************************************************************
     * コンストラクタ
     *****************************************************************************/
    /**
     *
     * @param context
     *
     */
    GraphBufferView(Context context) {
        super(context);
    }

    /*****************************************************************************
     * メソッド
     *****************************************************************************/

    /**
     * オフスクリーン用ビットマップを生成する
     * @param[in] width 幅
     * @param[in] height 高さ
     * @return 0:成功, -1:失敗
     */
    int ensureBitmap(int width, int height) {

        // The bitmap is built only once; later calls with another width or height keep the old
        // size and still return 0.
        if (null == this.offBitmap) {
            this.offBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // On a null result -1 is returned and offCanvas stays unset, so onDraw keeps drawing
            // nothing.
            if (null == this.offBitmap) {
                DebugLog.logErrorMessage(TAG, "createBitmap() " + "mOffBmp=null Err");
                return -1;
            }
            // Canvas設定
            this.offCanvas = new Canvas(this.offBitmap);
        }

        return 0;
    }

    /**
     * ビットマップ開放
     */
    void releaseBitmap() {
        if (null != this.offBitmap) {
            this.offBitmap.recycle();
        }

        // Nulling the bitmap lets a later ensureBitmap build a fresh one. The GraphDraw is dropped
        // as well, so setGraphDraw must be called again.
        this.offBitmap = null;
        this.offCanvas = null;
        this.graphDraw = null;
    }

    /**
     * 描画処理を設定する
     *
     * @param[in] draw 描画Draw
     */
    void setGraphDraw(GraphDraw draw) {
        graphDraw = draw;
    }

    /**
     * (View)描画処理.
     *
     * @param[in/out] canvas 描画canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // オフスクリーンへ描画
        if (offCanvas != null) {
            if (graphDraw != null) {
                // GraphDraw paints into the off-screen canvas and is given this view. The bitmap
                // is then drawn at its own size from the top-left corner, without scaling.
                graphDraw.drawBackground(offCanvas, this);
                // オフスクリーンからスクリーンに描画
                canvas.drawBitmap(offBitmap, 0, 0, null);
            }
        }
    }

}
