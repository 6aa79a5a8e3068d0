package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * データセット 体組成測定値グラフ
 *
 */
public class GraphDataSetBodyPartsSub {
	/**
	 * The three lines start as null and nothing here creates them. Each getter returns null until
	 * its setter has been called, so callers must set all three before reading their data.
	 */
	private static final String tag = DebugLog.describeClass(GraphDataSetBodyPartsSub.class);

	/** LineB */
	private GraphDataSetLine lineB = null;
	/** LineA */
	private GraphDataSetLine lineA = null;
	/** LineC */
	private GraphDataSetLine lineC = null;

	/**
	 * LineBの取得
	 * @return LineB
	 */
	public GraphDataSetLine getLineB() {
		return lineB;
	}

	/**
	 * LineAの取得
	 * @return LineA
	 */
	public GraphDataSetLine getLineA() {
		return lineA;
	}

	/**
	 * LineCの取得
	 * @return LineC
	 */
	public GraphDataSetLine getLineC() {
		return lineC;
	}

	/**
	 * LineBの設定
	 * @param lineB LineB
	 */
	public void setLineB(final GraphDataSetLine lineB) {
		this.lineB = lineB;
	}

	/**
	 * LineAの設定
	 * @param lineA LineA
	 */
	public void setLineA(final GraphDataSetLine lineA) {
		this.lineA = lineA;
	}

	/**
	 * LineCの設定
	 * @param lineC LineC
	 */
	public void setLineC(final GraphDataSetLine lineC) {
		this.lineC = lineC;
	}
}
