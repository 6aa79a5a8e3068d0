package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * データセット 血圧測定値グラフ
 *
 */
public class GraphDataSetBloodPressure {
	/**
	 * Both members start as null. The setters store the given object itself, so a caller holding
	 * the same reference sees later changes to it.
	 */
	private static final String tag = DebugLog.describeClass(GraphDataSetBloodPressure.class);

	/** HighLow */
	private GraphDataSetHighLow highLow = null;
	/** Line */
	private GraphDataSetLine line = null;

	/**
	 * HighLowの取得
	 * @return HighLow
	 */
	public GraphDataSetHighLow getHighLow() {
		return this.highLow;
	}

	/**
	 * Lineの取得
	 * @return Line
	 */
	public GraphDataSetLine getLine() {
		return this.line;
	}

	/**
	 * HighLowの設定
	 * @param highLow HighLow
	 */
	public void setHighLow(final GraphDataSetHighLow highLow) {
		this.highLow = highLow;
	}

	/**
	 * Lineの設定
	 * @param line Line
	 */
	public void setLine(final GraphDataSetLine line) {
		this.line = line;
	}
}
