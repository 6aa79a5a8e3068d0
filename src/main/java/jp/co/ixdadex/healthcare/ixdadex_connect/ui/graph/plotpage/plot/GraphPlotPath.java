/*
 * Builds pixel points from a sparse index-to-value map and draws them as one connected path with a
 * dot on the last point only. toPoints does the mapping and drawPath strokes the result.
 * drawGhostLine uses thinner paints and adds a text label above the last point through drawLabel2,
 * while drawLine uses the thicker paints without a label. Scale values are read from the draw
 * context on each call rather than stored.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.SparseArray;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

// ==========================================
// 点の集まり表示用のグラフ生成
// ==========================================
public class GraphPlotPath {
	// ログ出力用のタグ
	private static final String logTag = DebugLog.describeClass(GraphPlotPath.class);

	private GraphDrawContext drawContext;
	private int seriesId;
	private int pointCount;
	private static final float density = GraphDefs.density;

	// コンストラクタ
	public GraphPlotPath(GraphDrawContext drawContext, int seriesId, int pointCount) {
		this.drawContext = drawContext;
		this.seriesId = seriesId;
		this.pointCount = pointCount;
	}

	// 実際の点の集まりを求める
	private ArrayList toPoints(Canvas canvas, SparseArray<Float> graphData) {
		// The list is a raw ArrayList holding PointF objects, and callers cast elements back to
		// PointF.
		ArrayList points = new ArrayList<PointF>();

		// X
		// 幅計算
		int width = canvas.getWidth();

		// Same slot layout as a 20 px margin plus pointCount slots. Width 420 and pointCount 10
		// put index 0 at x 40.
		float unitX = (float) (width - 20) / pointCount;
		float offsetX = unitX / 2 + 20.0f;

		// Y
		// 縦計算
		int height = canvas.getHeight();
		float minValue = (float) drawContext.startValue;
		float maxValue = (float) drawContext.valueRange;
		float pixelsPerUnit = (float) drawContext.pixelsPerUnit;
		float pixcelPivotY = (float) height - drawContext.bottomMargin;

		for (int i = 0; i < pointCount; i++) {
			// 各データの値取得（未設定は -1）
			float rawY = graphData.get(i, -1.0f);

			// Indices absent from the map read as -1 and are skipped, so the path joins the
			// nearest present points across the gap. A stored value of exactly -1 is skipped as
			// well.
			if (rawY == -1.0f) {
				continue;
			}

			// For example, pivot 500, startValue 0, pixelsPerUnit 100 and valueRange 10 put a
			// value of 20 at y 300.
			float valueY = pixcelPivotY - (rawY - minValue) * pixelsPerUnit / maxValue;
			float valueX = unitX * i + offsetX;

			PointF pt = new PointF(valueX, valueY);
			points.add(pt);
		}

		return points;
	}

	// 最終値ラベル書き込み
	private void drawLabel2(Canvas canvas, PointF ptEnd, String value) {
		// 最終値ラベル書き込み
		int height = canvas.getHeight();
		float chartBottom = height - drawContext.bottomMargin;
		// graphBottom is the pixel y of the top scale line. For example, chartBottom 500,
		// pixelsPerUnit 100 and getScale() 5 give 100.
		float graphBottom = chartBottom - (float) drawContext.pixelsPerUnit * (drawContext.getScale() - 1.0f);
		float textSize = 10f * density + 0.5f;

		// ペイント生成
		TextPaint textPaint = new TextPaint();
		// The typeface is loaded from the app's assets again on every label draw.
		textPaint.setTypeface(Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf"));
		textPaint.setTextSize(textSize);
		textPaint.setColor(0xff1881c4);
		textPaint.setAntiAlias(true);

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float height2 = fm.bottom - fm.top;

		// ゴーストラインのテキスト幅取得
		float textWidth = textPaint.measureText(value);

		float labelHeight = (int)(12 * density + 0.5f);
		PointF ptTmp = new PointF();
		// The label's starting baseline is 5 dp above the last point.
		ptTmp.y = ptEnd.y - (5 * density + 0.5f);

		// The label is skipped when its top would rise more than the margin above graphBottom, or
		// when the point lies more than the margin below chartBottom.
		if (((ptTmp.y - height2) < (graphBottom - (0.6f * labelHeight + 3))) ||
			(ptEnd.y > (chartBottom + (0.9f * labelHeight + 3)))) {
			DebugLog.logVerboseLogcat(logTag, "drawLabel() Outside of display area. " + ptEnd);
			return;
		}

		// Moving up by fm.bottom keeps descenders above the 5 dp offset.
		ptTmp.y -= fm.bottom;
		ptTmp.x = ptEnd.x - textWidth / 2;

		// 文字列が枠からはみ出した場合の補正
		float rightBorder = canvas.getWidth() - (2f * density + 0.5f);

		// A label running past 2 dp from the right edge is shifted left to end there. Only the
		// right side is corrected.
		if (ptTmp.x + textWidth > rightBorder) {
			ptTmp.x = rightBorder - textWidth;
		}

		canvas.drawText(value, ptTmp.x, ptTmp.y, textPaint);
	}

	// 点の集まりを描画する
	private void drawPath(Canvas canvas, ArrayList points, float pointRadius, Paint linePaint, Paint pointPaint) {
		// 線の描画
		if (points.size() > 1) {
			// The path is built only with two or more points: the first uses moveTo and the rest
			// lineTo.
			Path path = new Path();

			for (Object obj : points) {
				PointF pt = (PointF)obj;

				if (path.isEmpty() == true) {
					path.moveTo(pt.x, pt.y);
				} else {
					path.lineTo(pt.x, pt.y);
				}
			}
			canvas.drawPath(path, linePaint);
		}

		// 最終点の描画
		PointF pt = (PointF)points.get(points.size() - 1);
		// Only the last point gets a dot. The list must not be empty, and both callers return
		// early when it is.
		canvas.drawCircle(pt.x, pt.y, pointRadius, pointPaint);
	}

	// ペイントを生成
	private Paint createPaint(int type) {
		Paint paint = new Paint();

		// drawLine uses types 0 and 2, and drawGhostLine uses types 1 and 3. Any other type
		// returns a Paint with no styling applied.
		switch (type) {
			case 0: // 折れ線の線用
				paint.setColor(0xff005080);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2f * density + 0.5f);
				paint.setStrokeCap(Paint.Cap.ROUND); // 角を丸くする
				paint.setStrokeJoin(Paint.Join.MITER);
				paint.setAntiAlias(true);
				break;

			case 1: // ゴーストラインの線用
				paint.setColor(0xff1881c4);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth((1f * density) + 0.5f);
				paint.setStrokeCap(Paint.Cap.ROUND); // 角を丸くする
				paint.setStrokeJoin(Paint.Join.MITER);
				paint.setAntiAlias(true);
				break;

			case 2: // 折れ線の点用
				paint.setColor(0xff001d32);
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeWidth(2f * density + 0.5f);
				paint.setStrokeCap(Paint.Cap.ROUND); // 角を丸くする
				paint.setAntiAlias(true);
				break;

			case 3: // ゴーストラインの点用
				paint.setColor(0xff163a4f);
				paint.setStyle(Paint.Style.FILL);
				paint.setStrokeWidth((1f * density) + 0.5f);
				paint.setStrokeCap(Paint.Cap.ROUND); // 角を丸くする
				paint.setAntiAlias(true);
				break;

			default:
				DebugLog.logVerboseLogcat(logTag, "getPaint() type: default case");
				break;
		}

		return paint;
	}

	// ゴーストラインと最終値ラベルを描画
	public void drawGhostLine(Canvas canvas, SparseArray<Float> graphData, String displayName) {
		ArrayList points = toPoints(canvas, graphData);

		if (points.size() == 0) {
			DebugLog.logVerboseLogcat(logTag, "drawGhostLine() points.size() = 0");
			return;
		}

		// 線とポイントのペイントを作成
		Paint linePaint = createPaint(1);
		Paint pointPaint = createPaint(3);

		// The ghost dot is smaller; at density 2 the radius is 1.5 × 1.9 = 2.85, against 3.75 in
		// drawLine.
		float pointRadius = 1.5f * ((0.7f * density) + 0.5f);
		drawPath(canvas, points, pointRadius, linePaint, pointPaint);

		PointF prePt = (PointF)(points.get(points.size() - 1));
		// The label text is displayName, anchored at the last plotted point.
		drawLabel2(canvas, prePt, displayName);
	}

	// 折れ線を描画
	public void drawLine(Canvas canvas, SparseArray<Float> graphData) {
		ArrayList points = toPoints(canvas, graphData);

		if (points.size() == 0) {
			DebugLog.logVerboseLogcat(logTag, "drawLine() points.size() = 0");

			return;
		}

		// 線とポイントのペイントを作成
		Paint linePaint = createPaint(0);
		Paint pointPaint = createPaint(2);

		float pointRadius = 1.5f * (1f * density + 0.5f);
		drawPath(canvas, points, pointRadius, linePaint, pointPaint);
	}
}
