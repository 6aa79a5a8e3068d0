package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * データセット 血糖測定値グラフ（食後±）
 *
 */
public class GraphDataSetBloodGlucoseSub {
	/**
	 * All three members start as null and nothing here creates them. GraphPlotPageBloodGlucose
	 * reads the data count of each without a null check, so LineA, LineB and Point must all be set
	 * before drawing.
	 */
	private static final String tag = DebugLog.describeClass(GraphDataSetBloodGlucoseSub.class);

	/** LineB */
	private GraphDataSetLine lineB = null;
	/** LineA */
	private GraphDataSetLine lineA = null;
	/** Point */
	private GraphDataSetPoint point = null;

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
	 * Pointの取得
	 * @return Point
	 */
	public GraphDataSetPoint getPoint() {
		return this.point;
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
	 * Pointの設定
	 * @param point Point
	 */
	public void setPoint(final GraphDataSetPoint point) {
		this.point = point;
	}
}
