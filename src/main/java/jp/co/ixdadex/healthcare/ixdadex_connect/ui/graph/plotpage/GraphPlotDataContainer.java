/*
 * Groups the timing arrays, scale, count and vertical offset that a plot page keeps;
 * GraphPlotPageBase creates one per page and clears the arrays in release.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * GraphPage描画のためのコンテナデータクラス
 *
 */
public class GraphPlotDataContainer {
	private static final String tag = DebugLog.describeClass(GraphPlotDataContainer.class);
	
	public long[] timestamps = null;
	public long[] startTimes = null;
	public long[] endTimes = null;
	public double scale = 0;
	public int count = 0;
	public int offsetY = 0;
}
