/*
 * Draws blood glucose data for a single recycler item on a page's canvas; the per-page hook
 * plotPage2 does nothing. plotItem returns at once unless setEnabled(true) has been called, then
 * checks its inputs and context. The graph mode for the page ID then picks the path. Mode 0 draws
 * one line from getDataSetLine2. Any other mode builds a sub dataset and draws its line A, line B
 * and points in that order with one shared GraphPlotLine.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataBloodGlucose;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetBloodGlucoseSub;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetLine;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetPoint;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot.GraphPlotLine;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * グラフ用に血糖測定値を描画する処理
 *
 */
public class GraphPlotPageBloodGlucose extends GraphPlotPageLine {		// 血糖グラフ専用クラス
	private static final String tag3 = DebugLog.describeClass(GraphPlotPageBloodGlucose.class);

	/**
	 * コンストラクタ
	 */
	public GraphPlotPageBloodGlucose(GraphDrawContext graphDrawContext) {
		super(graphDrawContext);
	}

	/**
	 * ライン描画
	 * @param graphViewPage	グラフ描画対象画面
	 * @param pageItem	アイテム
	 * @param graphIdx グラフのインデックス
	 *
	 */
	private void plotLine(GraphViewPage graphViewPage, GraphRecyclerItem pageItem, int graphIdx) {
		// Drawing is skipped when the dataset has no entries, so no GraphPlotLine is created for
		// an empty line.
		final GraphDataSetLine gdsl = drawContext.graphData.getDataSetLine2(pageItem, drawContext.params);

		if (0 < gdsl.getDataCount()) {
			GraphPlotLine graphPlotLine = new GraphPlotLine(drawContext, pageItem.getDataType());
			graphPlotLine.drawLine(graphViewPage.getCanvas(), graphIdx, gdsl);
		}

	}

	/**
	 * 血糖食後±モードの描画
	 * @param graphViewPage	グラフ描画対象画面
	 * @param pageItem	アイテム
	 * @param graphIdx グラフのインデックス
	 */
	private void plotSubLines(GraphViewPage graphViewPage, GraphRecyclerItem pageItem, int graphIdx) {
		// The cast requires graphData to be a GraphDataBloodGlucose whenever the mode is not 0.
		// Each of the three parts must be present, since getDataCount is called on each directly.
		final GraphDataSetBloodGlucoseSub gdsbgs = ((GraphDataBloodGlucose) drawContext.graphData).createSubDataSet(pageItem, drawContext.params);

		GraphPlotLine graphPlotLine = new GraphPlotLine(drawContext, pageItem.getDataType());

		// Line A
		final GraphDataSetLine lineA = gdsbgs.getLineA();
		if (0 < lineA.getDataCount()) {
			// Line A is drawn first with 0 as the last argument, line B with 1 and the points with
			// 2. Each later call paints over earlier ones on the same canvas, so changing the
			// order changes which layer is visible on top.
			graphPlotLine.drawLineForUser(graphViewPage.getCanvas(), graphIdx, lineA, 0);
		}

		// Line B
		final GraphDataSetLine lineB = gdsbgs.getLineB();
		if (0 < lineB.getDataCount()) {
			graphPlotLine.drawLineForUser(graphViewPage.getCanvas(), graphIdx, lineB, 1);
		}

		// Point
		final GraphDataSetPoint point = gdsbgs.getPoint();
		if (0 < point.getDataCount()) {
			graphPlotLine.drawPoints(graphViewPage.getCanvas(), graphIdx, point, 2);
		}
	}

	/**
	 * Lineグラフプロット（何もしない）
	 * @param graphViewPage	グラフ描画対象画面
	 * @param idx オブジェクトのインデックス
	 * @param currentPageID GraphViewを構成するPageID
	 * @param timeMng GraphViewで事前に解釈して確定した時間一覧
	 */
	@Override
	public void plotPage2(GraphViewPage graphViewPage, int idx, int currentPageID, GraphTimeMng timeMng) {
	}

	@Override
	public void plotItem(GraphViewPage graphViewPage, GraphRecyclerItem pageItem, int pageID) {
		// The enabled flag is checked before the null checks, so a disabled page returns without
		// logging anything.
		if (!this.enabled) {
			return;	// 描画が無効の場合は描画しない
		}

		if (null == graphViewPage) {
			DebugLog.logDebugLogcat(tag3, "plotPage() Param error! graphViewPage = null");
			return;
		}
		if (null == pageItem) {
			DebugLog.dbgErr(tag3, "plotPage() Param error! pageItem = null");
			return;
		}
		if (null == this.drawContext) {
			DebugLog.logDebugLogcat(tag3, "plotPage() mGraphDrawContext = null");
			return;
		}
		if (null == this.drawContext.graphData) {
			DebugLog.logDebugLogcat(tag3, "plotPage() mGraphDrawContext.mGraphData = null");
			return;
		}

		// グラフ種別によって描画を変える
		if (GraphUtil.getGraphMode(pageID) == 0) {
			plotLine(graphViewPage, pageItem, pageID);
		}
		else {
			plotSubLines(graphViewPage, pageItem, pageID);
		}
	}
}
