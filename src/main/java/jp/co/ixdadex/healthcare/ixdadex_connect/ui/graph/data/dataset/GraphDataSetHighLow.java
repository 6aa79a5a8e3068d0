/*
 * Holds high/low value pairs for a graph, each tagged with an integer position. Callers build one
 * with the constructor, which creates an empty list, then fill it through addData. The list is
 * returned as is, so any change a caller makes to it shows up in later getCount calls.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * データセット HighLow
 *
 */
public class GraphDataSetHighLow {
	private static final String tag = DebugLog.describeClass(GraphDataSetHighLow.class);

	/** list */
	private ArrayList list = null;

	/** コンストラクタ */
	public GraphDataSetHighLow() {
		list = new ArrayList();
	}

	/** Dataの追加 */
	public void addData(final HighLowData data) {
		list.add(data);
	}

	/** リストの取得 */
	public ArrayList getList() {
		return list;
	}

	/** 件数の取得 */
	public int getCount() {
		return list.size();
	}

	/**
	 * データセット HighLowのデータ詳細クラス
	 *
	 */
	public static class HighLowData {
		/** position */
		private int position = 0;
		/** Highデータ */
		private float high = -1;
		/** Lowデータ */
		private float low = -1;

		/** コンストラクタ */
		public HighLowData() {}

		/** Highのデータ取得 */
		public float getHigh() {
			return high;
		}

		/** positionの取得 */
		public int getPosition() {
			return position;
		}

		/** Lowのデータ取得 */
		public float getLow() {
			return low;
		}

		/** Highの設定 */
		public void setHigh(final float high) {
			this.high = high;
		}
		/** positionの設定 */
		public void setPosition(final int position) {
			this.position = position;
		}

		/** Lowの設定 */
		public void setLow(final float low) {
			this.low = low;
		}
	}
}
