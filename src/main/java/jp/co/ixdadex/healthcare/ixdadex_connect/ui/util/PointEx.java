package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.graphics.Point;

/**
 * Pointの拡張クラス
 */
public class PointEx extends Point {

	/**
	 * When x equals y, both methods return that value.
	 */
	public int getMinValue() {
		if (x < y) {
			return x;
		} else {
			return y;
		}
	}

	public int getMaxValue() {
		if (x < y) {
			return y;
		} else {
			return x;
		}
	}

	/** For a display size, x is the width. */
	public int getWidth() {
		return x;
	}
}
