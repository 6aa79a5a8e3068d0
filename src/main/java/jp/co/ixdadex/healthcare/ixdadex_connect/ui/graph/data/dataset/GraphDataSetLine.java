/*
 * Holds one line series of graph data as an ordered, index-addressable list of LineData entries.
 * Each entry stores an integer slot index plus a fractional offset, which together give its x
 * position. Each entry also stores a value, a low/high pair and several length terms, from which
 * it derives a slope and a rate. The list is created empty in the constructor and returned as is
 * by getDataList.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * データセット Line（1系統）
 *
 */
public class GraphDataSetLine {
	private static final String tag = DebugLog.describeClass(GraphDataSetLine.class);

	/** dataList */
	private ArrayList dataList = null;

	/** コンストラクタ */
	public GraphDataSetLine() {
		dataList = new ArrayList();
	}

	/** dataの追加 */
	public void addData(final LineData data) {
		dataList.add(data);
	}

	/** データの取得 */
	public LineData getData(final int index) {
		// Casts the raw element back to LineData; an index outside 0..getDataCount()-1 throws from
		// ArrayList.get.
		return (LineData) dataList.get(index);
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
	 * データセット Lineのデータ詳細クラス
	 *
	 */
	public static class LineData {
		/** index */
		private int index = 0;
		/** offset */
		private float offset = 0;
		/** Lowの値 */
		private float lowValue = -1;
		/** Highの値*/
		private float highValue= -1;
		/** 値*/
		private float value = -1;
		/** Totalの値*/
		private int total = 0;
		/** 基準オフセット値 */
		private float baseOffset = 0;
		/** サンプル数 */
		private int samples = 0;
		/** インターバル */
		private float interval = 0;
		/** データが選択されているかを表すフラグ */
		private boolean selected = false;

		/** コンストラクタ */
		public LineData() {}
	
		/** positionの取得 */
		public float getPosition() {
			// For example, index 3 with offset 0.5 gives position 3.5.
			return this.index + this.offset;
		}
		/** indexの取得 */
		public int getIndex() {
			return this.index;
		}
		/** slopeの取得 */
		public float getSlope() {
			// For example, value 120, lowValue 100, samples 4, interval 1 and offset 0 give a
			// length of 5 and a slope of (120-100)/5 = 4.
			final float length = this.samples + this.interval - this.offset;
			// The exact-zero test returns 0 instead of letting float division produce Infinity or
			// NaN.
			if (0 == length) {
				return 0.0F;
			}

			return (this.value - this.lowValue) / length;
		}
		/** valueの取得 */
		public float getValue() {
			return this.value;
		}
		/** rateの取得 */
		public float getRate() {
			// For example, highValue 150, lowValue 90, total 12, baseOffset 2 and offset 0 give a
			// length of 10 and a rate of 60/10 = 6.
			final float length = (float) this.total - baseOffset + this.offset;
			if (0 == length) {
				return 0.0F;
			}
			return (this.highValue - this.lowValue) / length;
		}
		/** HighValueの取得 */
		public float getHighValue() {
			return this.highValue;
		}
		/** LowValueの取得 */
		public float getLowValue() {
			return this.lowValue;
		}
		/** selectedの取得 */
		public boolean isSelected() {
			return this.selected;
		}

		/** selectedの設定 */
		public void setSelected(final boolean selected) {
			this.selected = selected;
		}
		/** indexの設定 */
		public void setIndex(final int index) {
			this.index = index;
		}
		/** offsetの設定 */
		public void setOffset(final float offset) {
			this.offset = offset;
		}
		/** sampleの設定 */
		public void setSamples(final int samples) {
			this.samples = samples;
		}
		/** intervalの設定 */
		public void setInterval(final float interval) {
			this.interval = interval;
		}
		/** Dataの設定 */
		public void setValue(final float value) {
			this.value = value;
		}
		/** totalの設定 */
		public void setTotal(final int total) {
			this.total = total;
		}
		/** baseOffsetの設定 */
		public void setBaseOffset(final float baseOffset) {
			this.baseOffset = baseOffset;
		}
		/** HighValueの設定 */
		public void setHighValue(final float highValue) {
			this.highValue = highValue;
		}
		/** LowValueの設定 */
		public void setLowValue(final float lowValue) {
			this.lowValue = lowValue;
		}
	}
}
