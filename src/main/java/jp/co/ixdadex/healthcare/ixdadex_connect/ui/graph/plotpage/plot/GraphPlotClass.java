/*
 * Draws horizontal class bands behind a plot. Boundary values come from a named array resource or
 * a passed array; they are converted into graph values, paired one-to-one with a class type, and
 * each type gets a fill color. drawClassBackground fills the visible bands as plain rectangles.
 * drawClassBackgroundWithMarks draws rounded bands with a centered "-", "0", "+" or double "+",
 * then paints white outside the scale range. One TextPaint serves both the fills and the marks,
 * and the boundaries, types and colors arrays have equal length once a constructor returns.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

// ==========================================
// プロット分類用のグラフ表示
// ==========================================
public class GraphPlotClass {
	// ログ出力用のタグ
	private static final String logTag = DebugLog.describeClass(GraphPlotClass.class);

	// 色配列
	private int[] colors;
	// 分類用境界値
	private float[] boundaries;
	// 分類タイプ
	private CLASS_TYPE[] types;
	// ペイント
	private TextPaint textPaint;

	// 分類表示タイプ
	private static enum CLASS_TYPE {
		LOW,
		NORMAL,
		HIGH,
		VERY_HIGH,
	}

	// 分類リソース名から境界値を読み込んで生成する
	public GraphPlotClass(String resName, GraphDrawContext drawContext) {
		// startIndex and offsetY from the context drive both the value conversion and, when there
		// are exactly three boundaries, which class types are used.
		GraphParams params = drawContext.params;

		// 境界値の読み込み
		loadBoundaries(resName, params.startIndex, params.offsetY);
		// Anti-alias stays off for this paint except inside drawClassMark, which turns it on for
		// the text and turns it off again in its finally block, so band fills are drawn without
		// it.
		textPaint = new TextPaint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(false);
	}

	// 境界値を指定して生成する
	public GraphPlotClass(float[] boundaries, GraphDrawContext drawContext) {
		// The string "computed" only labels this array in the error log written when it has fewer
		// than three entries.
		GraphParams params = drawContext.params;

		// 境界値の読み込み
		initBoundaries(boundaries, params.startIndex, params.offsetY, "computed");
		textPaint = new TextPaint();
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setAntiAlias(false);
	}

	// 分類記号（-、0、+）を領域の中央に描画する
	private void drawClassMark(Canvas canvas, RectF rect, CLASS_TYPE type, int startIndex) {
		String centerText = "";

		try {
			// The band drawing methods set textPaint to the band color before calling here, so the
			// mark color has to be set again on every call.
			textPaint.setColor(0xff003153);
			textPaint.setAntiAlias(true);

			// 表示文字の選択
			switch (type) {
			case LOW:
				centerText = "-";
				textPaint.setTextSize(GraphDefs.dpSize21);
				break;

			case NORMAL:
				textPaint.setTextSize(GraphDefs.dpSize13);
				centerText = "0";
				break;

			case HIGH:
				textPaint.setTextSize(GraphDefs.dpSize13);
				centerText = "+";
				break;

			case VERY_HIGH:
				textPaint.setTextSize(GraphDefs.dpSize13);
				centerText = "+";
				break;

			default:
				break;
			}

			// テキストサイズの算出
			Rect textRect = new Rect();
			// The glyph height comes from "0" at the size chosen above, so the larger LOW size
			// also gives a taller measurement. The height is used both for the fit check and for
			// vertical centering.
			textPaint.getTextBounds("0", 0, 1, textRect);

			// 描画する
			if (type == CLASS_TYPE.VERY_HIGH) {
				// VERY_HIGH stacks two "+" marks separated by dpSize2, so it needs room for two
				// glyph heights plus the gap. If the room is missing, it logs and draws nothing.
				if (textRect.height() * 2 + GraphDefs.dpSize2 >= rect.height()) {
					DebugLog.logErrorMessage(logTag, "height is too narrow");
				} else {
					// The upper baseline sits dpSize2/2 above the midline. The lower baseline sits
					// dpSize2/2 plus one glyph height below it, so the pair is centered on the
					// rect's middle.
					canvas.drawText(centerText, rect.left + rect.width() / 2,
						rect.top + rect.height() / 2 - GraphDefs.dpSize2 / 2, textPaint);
					canvas.drawText(centerText, rect.left + rect.width() / 2,
						rect.top + rect.height() / 2 + GraphDefs.dpSize2 / 2 + textRect.height(),
						textPaint);
				}
			} else {
				if (textRect.height() >= rect.height()) {
					DebugLog.logErrorMessage(logTag, "height is too narrow");
				} else {
					// A baseline at the center plus half the glyph height puts the glyph's
					// vertical middle on the rect's midline.
					canvas.drawText(centerText, rect.left + rect.width() / 2,
						rect.top + rect.height() / 2 + textRect.height() / 2, textPaint);
				}
			}
		} finally {
			textPaint.setAntiAlias(false);
		}
	}

	// リソースの読み込み
	private void loadBoundaries(String resName, int startIndex, int offsetY) {
		// The array resource is resolved by name within the application's own package. Items with
		// no value read as 0f.
		Resources res = IxdadexConnectApplication.getContext().getResources();
		TypedArray ary = res.obtainTypedArray(res.getIdentifier(resName, "array", IxdadexConnectApplication.getContext().getPackageName()));
		float[] boundaries = new float[ary.length()];

		for (int i = 0; i < boundaries.length; i++) {
			boundaries[i] = ary.getFloat(i, 0f);
		}
		// The TypedArray is released here, so it must not be read after this line.
		ary.recycle();

		// 境界値の初期化
		initBoundaries(boundaries, startIndex, offsetY, resName);
	}

	// 分類タイプおよび色の初期化
	private void initBoundaries(float[] boundaries, int startIndex, int offsetY, String boundariesName) {
		// 境界値とグラフ座標系の対応付け
		this.boundaries = new float[boundaries.length];

		for (int i = 0; i < this.boundaries.length; i++) {
			// Each boundary is converted with GraphUtil.convertGraphValue using the same
			// startIndex and offsetY.
			this.boundaries[i] = GraphUtil.convertGraphValue(boundaries[i], startIndex, offsetY);
		}

		// 表示タイプの算出
		this.types = new CLASS_TYPE[this.boundaries.length];

		// 分類数の不整合
		if (this.types.length < 3) {
			// With fewer than three boundaries, all arrays become empty. Both draw methods then
			// loop zero times, although drawClassBackgroundWithMarks still paints its white areas.
			DebugLog.logErrorMessage(logTag, "init() Invalid boundary count! boundaries:" + boundariesName + " length:" + this.types.length);

			// 空として初期化
			this.boundaries = new float[0];
			this.types = new CLASS_TYPE[0];

			// 色算出
			computeColors();
			return;
		}

		// 低中高表示
		if (this.types.length == 3) {
			// With exactly three boundaries, startIndex 34 or 35 gives LOW/NORMAL/HIGH. Every
			// other startIndex gives NORMAL/HIGH/VERY_HIGH.
			if ((startIndex == 35) || (startIndex == 34)) {
				this.types[0] = CLASS_TYPE.LOW;
				this.types[1] = CLASS_TYPE.NORMAL;
				this.types[2] = CLASS_TYPE.HIGH;
			} else {
				this.types[0] = CLASS_TYPE.NORMAL;
				this.types[1] = CLASS_TYPE.HIGH;
				this.types[2] = CLASS_TYPE.VERY_HIGH;
			}
		} else {
			// それ以外
			this.types[0] = CLASS_TYPE.LOW;
			// With four or more boundaries, the first four entries receive LOW through VERY_HIGH
			// in order.
			this.types[1] = CLASS_TYPE.NORMAL;
			this.types[2] = CLASS_TYPE.HIGH;
			this.types[3] = CLASS_TYPE.VERY_HIGH;
		}

		// 色算出
		computeColors();
	}

	// 色配列生成
	private void computeColors() {
		// colors[i] belongs to types[i]. The four values share their low 24 bits and differ only
		// in the alpha byte, which rises from LOW to VERY_HIGH, so higher classes are filled more
		// opaquely.
		colors = new int[types.length];

		for(int i = 0; i < types.length; i++) {
			int color = 0;

			switch (types[i]) {
			case LOW:
				color = 0x0f025bb8;
				break;
			case NORMAL:
				color = 0x1a025bb8;
				break;
			case HIGH:
				color = 0x26025bb8;
				break;
			case VERY_HIGH:
				color = 0x33025bb8;
				break;
			}
			colors[i] = color;
		}
	}

	// 分類ごとの背景を描画
	public void drawClassBackground(Canvas canvas, float left, float right, GraphDrawContext drawContext) {
		// グラフ描画開始（終了）位置の取得
		float startValue = (float) drawContext.startValue;
		float graphRange = (float) drawContext.valueRange;
		// scaleValue is the value at the top scale line. For example, startValue 0, valueRange 10
		// and getScaleInt() 5 give 0 + 10 * 4 = 40. A custom axis range replaces it with
		// params.scaleY.
		int scale = drawContext.getScaleInt() - 1;
		float scaleValue = startValue + graphRange * scale;

		if (drawContext.draw.hasCustomAxisRange()) {
			scaleValue = (float) drawContext.params.scaleY;
		}

		GraphParams params = drawContext.params;
		// Band values are multiplied by this factor, parsed from the GraphDefs string, before
		// valueToY turns them into pixels.
		float unitFactor = Float.parseFloat(GraphDefs.getDataValScaleStr(params.startIndex, params.offsetY));

		RectF rect = new RectF();
		rect.left = left;
		rect.right = right;

		// 描画
		for (int i = 0, colorCount = colors.length; i < colorCount; i++) {
			// Band i runs from boundaries[i-1] to boundaries[i], except that the first band starts
			// at startValue and the last ends at scaleValue. For example, boundaries {10,20,30}
			// with startValue 0 and scaleValue 25 give bands 0–10, 10–20 and 20–25.
			float lower = (i == 0) ? startValue : boundaries[i - 1];
			float upper = (i == colorCount - 1) ? scaleValue : boundaries[i];
			// Bands lying wholly outside startValue..scaleValue are skipped. Partly visible bands
			// are clamped to that range below.
			if ((upper <= startValue) || (lower >= scaleValue)) {
				continue;
			}

			// Where should we draw (top & bottom)?
			lower = (lower < startValue) ? startValue : lower;
			upper = (upper > scaleValue) ? scaleValue : upper;
			// The upper value maps to rect.top and the lower value to rect.bottom.
			rect.top = drawContext.valueToY(upper * unitFactor);
			rect.bottom = drawContext.valueToY(lower * unitFactor);

			// Do draw!
			textPaint.setColor(colors[i]);
			// textPaint is reused as the fill paint and keeps the last band's color after the
			// loop.
			canvas.drawRect(rect, textPaint);
		}
	}
	// 分類記号付きで背景を描画
	public void drawClassBackgroundWithMarks(Canvas canvas, float left, float right, GraphDrawContext drawContext) {
		// グラフ描画開始(終了)位置取得
		float startValue = (float) drawContext.startValue;
		float graphRange = (float) drawContext.valueRange;
		int scale = drawContext.getScaleInt() - 1;
		float scaleValue = startValue + graphRange * scale;

		if (drawContext.draw.hasCustomAxisRange()) {
			scaleValue = (float) drawContext.params.scaleY;
		}

		GraphParams params = drawContext.params;
		float unitFactor = Float.parseFloat(GraphDefs.getDataValScaleStr(params.startIndex, params.offsetY)); // グラフ種類毎の元データからグラフへの変換係数

		RectF rect = new RectF();

		rect.left = left;
		rect.right = right;

		// 描画
		for (int i = 0, colorCount = colors.length; i < colorCount; i++) {
			// 範囲を漏れるものも極力対象に含める
			float lower = (i == 0) ? 0 : boundaries[i - 1]; // 低側境界値（なければ 0）
			float upper = (i == colorCount - 1) ? scaleValue : boundaries[i]; // 高側境界値（なければ目盛）
			// The visibility test uses the unstretched values. Only afterwards are the outermost
			// bands extended.
			if ((upper <= startValue) || (lower >= scaleValue)) {
				continue;
			}
			// The top and bottom bands are stretched one graphRange past the scale (scaleValue 40
			// with graphRange 10 gives a top of 50). Their rounded ends therefore fall outside the
			// range, where the white fills at the end paint over them.
			upper = (i == colorCount - 1) ? upper + graphRange : upper;
			lower = (i == 0) ? lower - graphRange : lower;

			// どこまで書く?（上下幅）
			rect.top = drawContext.valueToY(upper * unitFactor) + GraphDefs.dpSize1;
			// The dpSize1 inset at top and bottom leaves a thin gap between neighbouring bands.
			rect.bottom = drawContext.valueToY(lower * unitFactor) - GraphDefs.dpSize1;

			// 塗りつぶしを描画
			textPaint.setColor(colors[i]);
			canvas.drawRoundRect(rect, GraphDefs.dpSize5, GraphDefs.dpSize5, textPaint);

			// 文字表示
			if (lower < startValue) {
				// Before the mark is drawn, the rect is pulled back to the startValue and
				// scaleValue lines, so the symbol centers in the visible part of a stretched band.
				rect.bottom = drawContext.valueToY(startValue * unitFactor) - GraphDefs.dpSize1;
			}

			if (upper > scaleValue) {
				rect.top = drawContext.valueToY(scaleValue * unitFactor) + GraphDefs.dpSize1;
			}

			drawClassMark(canvas, rect, types[i], drawContext.params.startIndex);
		}

		// 範囲外を白で塗りつぶす
		textPaint.setColor(0xffffffff);
		// These white fills must come after every band. They cover everything above the top scale
		// line and from the startValue line down to viewHeight, hiding the stretched band ends.
		canvas.drawRect(0, 0, canvas.getWidth(), drawContext.valueToY(scaleValue * unitFactor),
			textPaint); // 目盛より上端
		canvas.drawRect(0, drawContext.valueToY(startValue * unitFactor), canvas.getWidth(),
			drawContext.viewHeight, textPaint); // グラフ表示領域の下端
	}
}
