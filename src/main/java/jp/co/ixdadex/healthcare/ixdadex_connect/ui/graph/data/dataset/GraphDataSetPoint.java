/*
 * Holds single points for a graph as a list of PointData entries. Each entry keeps an integer slot
 * index, a fractional offset and a value. The list is created empty in the constructor, grows
 * through addData, and is returned as is by getDataList.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * データセット Point
 *
 */
public class GraphDataSetPoint {
	private static final String tag = DebugLog.describeClass(GraphDataSetPoint.class);
	
	/** dataList */
	private ArrayList dataList = null;
	
	/** コンストラクタ */
	public GraphDataSetPoint() {
		dataList = new ArrayList();
	}
	
	/** Dataの追加 */
	public void addData(final PointData data) {
		dataList.add(data);
	}
	/** リストの取得 */
	public ArrayList getDataList() {
		return dataList;
	}
	/** 件数の取得 */
	public int getDataCount() {
		return dataList.size();
	}

	/**
	 * データセット PointのPoint詳細クラス
	 *
	 */
	public static class PointData {

		/** index */
		private int index = 0;
		/** offset */
		private float offset = 0;
		/** value */
		private float value = -1;

		/** コンストラクタ */
		public PointData() {}

		/** positionの取得 */
		public float getPosition() {
			// For example, index 5 with offset 0.25 gives position 5.25.
			return this.index + this.offset;
		}
		/** indexの取得 */
		public int getIndex() {
			return this.index;
		}
		/** valueの取得 */
		public float getValue() {
			return this.value;
		}

		/** indexの設定 */
		public void setIndex(final int index) {
			this.index = index;
		}
		/** offsetの設定 */
		public void setOffset(final float offset) {
			this.offset = offset;
		}
		/** valueの設定 */
		public void setValue(final float value) {
			this.value = value;
		}
	}
}
