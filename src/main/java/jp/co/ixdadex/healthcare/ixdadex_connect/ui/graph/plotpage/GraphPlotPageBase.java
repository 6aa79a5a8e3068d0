package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage;

import android.graphics.Canvas;
import android.text.TextPaint;
import android.view.View;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * 表示画面の描画処理基底クラス
 *
 */
public abstract class GraphPlotPageBase {
	private static final String tag = DebugLog.describeClass(GraphPlotPageBase.class);

	protected static final float defaultScale = GraphDefs.density;

	protected GraphDrawContext drawContext = null;	// 描画のために必要なIFやフィールドエレメントの束
	protected GraphPlotDataContainer plotData = null;
	protected float scale = 0;
	protected boolean enabled = false;	// drawContextが存在してもenabled=falseなら描画しない


	/**
	 * コンストラクタ
	 */
	public GraphPlotPageBase(GraphDrawContext graphDrawContext) {
		this.drawContext = graphDrawContext;
		plotData = new GraphPlotDataContainer();
		// The context is the caller's own object, so replacing its timeMng with a clone also
		// changes it for the caller. Both the context and its timeMng must be non-null here.
		this.drawContext.timeMng = (GraphTimeMng) this.drawContext.timeMng.clone();
	}

	/**
	 * 描画画面の背面へのアンダーレイを描く
	 * @param canvas キャンバス
	 * @param recycler GraphRecycleView（キャンバスサイズの取得に使う）
	 * @param drawContext グラフ描画コンテキスト
	 */
	public void drawUnderlay(Canvas canvas, View recycler, GraphDrawContext drawContext) {
	}

	/**
	 * 描画画面の前面へのオーバーレイを描く
	 * @param canvas キャンバス
	 * @param recycler GraphRecycleView（キャンバスサイズの取得に使う）
	 * @param drawContext グラフ描画コンテキスト
	 */
	public void drawOverlay(Canvas canvas, View recycler, GraphDrawContext drawContext) {
	}

	/**
	 * ラベルを描く
	 * @param canvas キャンバス
	 * @param clientTextPaint キャンバスに印刷する用
	 */
	public void drawLabels(Canvas canvas, TextPaint clientTextPaint, GraphDrawContext drawContext) {
	}

	/**
	 * 背景を描く
	 * @param canvas キャンバス
	 * @param drawContext グラフ描画コンテキスト
	 */
	public void drawBackground(Canvas canvas, GraphDrawContext drawContext) {
	}

	/**
	 * グラフに関連するリソース類を破棄する
	 */
	public void release() {
		// After this, drawContext and plotData are null. A later setScale or a second release
		// throws NullPointerException.
		drawContext = null;
		plotData.timestamps = null;
		plotData.startTimes = null;
		plotData.endTimes = null;
		plotData = null;
	}

	/**
	 * scaleを取得
	 * @return scale
	 */
	public float getScale() {
		return scale;
	}
	/**
	 * scaleを設定
	 * @param count 件数
	 */
	public void setScale(int count) {
		// The cast forces a float division, so 3 over a plot count of 7 gives about 0.43. A plot
		// count of 0 gives Infinity, or NaN when count is also 0, rather than an exception.
		this.scale = (float) count / GraphUtil.getPlotCount(drawContext.params.startIndex);
	}

	/**
	 * ページプロット
	 *
	 * @param graphViewPage	グラフ描画対象画面
	 * @param idx オブジェクトのインデックス
	 * @param currentPageID GraphViewを構成するPageID
	 * @param timeMng GraphViewで事前に解釈して確定した時間一覧
	 */
	public abstract void plotPage2(GraphViewPage graphViewPage, int idx, int currentPageID, GraphTimeMng timeMng);

	/**
	 * @param pageItem	アイテム
	 * @param pageID GraphViewを構成するPageIDの取得
	 * @param graphViewPage	グラフ描画対象画面
	 */
	public abstract void plotItem(GraphViewPage graphViewPage, GraphRecyclerItem pageItem, int pageID);

	/**
	 * 描画の有効・無効を設定する
	 * @param enabled 描画する場合true
	 */
	public void setEnabled(boolean enabled) {
		// GraphPlotPageBloodGlucose.plotItem checks this flag, while GraphPlotPage1Sleep draws
		// regardless of it.
		this.enabled = enabled;
	}
}
