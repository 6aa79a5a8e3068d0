/*
 * Draws a series onto a canvas either as a polyline with dots or as bare dots. Each public call
 * first recomputes the axis fields from the canvas size and draw context in updateScale, then
 * recolors the two reused paints in updatePaints. Only after that does it map data to pixels
 * through scaleX and toPixelY; mapping earlier would use stale or initial zero scale values. In
 * line mode the first and last entries can be extended toward the edges by startPoint and
 * endPoint.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetLine;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetPoint;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

// ==========================================
// ライン用のグラフ表示
// ==========================================
public class GraphPlotLine {
	// ログ出力用のタグ
	private static final String logTag = DebugLog.describeClass(GraphPlotLine.class);
	// ライン用のペイント
	private Paint linePaint = null;
	// 点用のペイント
	private Paint pointPaint = null;

	// Xの拡大率
	private float unitX = 0;
	// Xのずれ
	private float offsetX = 0;
	// Yの最小値
	private float minValue = 0;
	// Yの最大値
	private float maxValue = 0;
	// 1ユニットごとのピクセル数
	private float pixelsPerUnit = 0;
	// 最小値のときのピクセル位置
	private float pixcelPivotY = 0;
	// 点の半径
	private float pointRadius = 0;

	private GraphDrawContext drawContext;
	private static final float density = GraphDefs.density;
	private int pointCount;

	// コンストラクタ
	public GraphPlotLine(GraphDrawContext drawContext, int pointCount) {
		this.drawContext = drawContext;
		this.pointCount = pointCount;
	}

	// X値を元にグラフのX座標を算出
	private float scaleX(float x) {
		// Position x lands in the middle of slot x. With unitX 40 and offsetX 40, index 2 maps to
		// 120.
		return offsetX + unitX * x;
	}

	// 値からキャンバス上での点を求める
	private PointF toPoint(float dataX, float dataY) {
		return new PointF(scaleX(dataX), toPixelY(dataY));
	}

	// 折れ線グラフを開始する位置の復元
	private PointF startPoint(GraphDataSetLine dataLine) {
		float dataX = -1.0f;
		float dataY;

		GraphDataSetLine.LineData ld = dataLine.getData(0);
		// dataX becomes position + 1, the distance from x = -1, one slot left of the first. For
		// example, position 2, low value 50 and rate -3 give dataX 3 and a lead-in y of 41.
		dataX = ld.getPosition() - dataX;
		dataY = ld.getLowValue() + ld.getRate() * dataX;

		return new PointF(scaleX(-1.0f), toPixelY(dataY));
	}

	// 折れ線グラフを終端する位置の復元
	private PointF endPoint(GraphDataSetLine dataLine) {
		float dataX = pointCount;
		float dataY;

		GraphDataSetLine.LineData ld = dataLine.getData(dataLine.getDataCount() - 1);
		// dataX is the distance from the last entry to index pointCount, one slot past the last.
		// For example, pointCount 10, position 7, low value 60 and slope 2 give dataX 3 and a tail
		// y of 66.
		dataX = dataX - ld.getPosition();
		dataY = ld.getLowValue() + ld.getSlope() * dataX;

		return new PointF(scaleX(pointCount), toPixelY(dataY));
	}

	// X軸、Y軸設定
	private void updateScale(int dataKind, Canvas canvas) {
		// A 20 px left margin is kept and the rest is split into pointCount slots. For example,
		// width 420 and pointCount 10 give unitX 40 and offsetX 40, so index 0 is at x 40 and
		// index 9 at x 400.
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// グラフのX軸設定
		unitX = (float) (width - 20) / pointCount;
		// 始点
		offsetX = unitX / 2 + 20.0f;

		// グラフのY軸設定
		if (dataKind == 2) {
			// dataKind 2 takes rangeMin and rangeMax; every other kind takes startValue and
			// valueRange. Both pairs feed toPixelY.
			minValue = (float) drawContext.rangeMin;
			maxValue = (float) drawContext.rangeMax;
		} else {
			minValue = (float) drawContext.startValue;
			maxValue = (float) drawContext.valueRange;
		}

		// 1ユニット当たりのピクセル数
		pixelsPerUnit = (float) drawContext.pixelsPerUnit;
		//  0線位置をY座標にする
		pixcelPivotY = height - drawContext.bottomMargin;
		// 点の半径
		pointRadius = 1.5f * (1f * density + 0.5f);
	}

	// ペイントを選択する
	private void updatePaints(int dataKind, int user) {
		// ペイント設定
		if (linePaint == null) {
			// The paints are created once and then recolored per call. A dataKind and user pair
			// that sets no color (dataKind 14 with a user outside 0–2, or an unknown dataKind)
			// keeps the previous call's colors, or the Paint default on the first call.
			linePaint = new Paint();
		}
		if (pointPaint == null) {
			pointPaint = new Paint();
		}
		switch (dataKind) {
			case 2:
				// drawLine passes user -1, which takes the else branch here and the final else
				// branch for kinds 7 and 9.
				if (user == 0) {
					linePaint.setColor(0xff005080);
					pointPaint.setColor(0xff001d32);
				} else {
					linePaint.setColor(0xff003153);
					pointPaint.setColor(0xff000f19);
				}
				break;

			case 7:
			case 9:
				if (user == 0) {
					linePaint.setColor(0xff1881c4);
					pointPaint.setColor(0xff163a4f);
				} else if (user == 1) {
					linePaint.setColor(0xff005080);
					pointPaint.setColor(0xff001d32);
				} else { // その他
					linePaint.setColor(0xff71a7de);
					pointPaint.setColor(0xff02468c);
				}
				break;

			case 13:
			case 14:
				// dataKind 13 ignores user; only 14 looks at it.
				if (dataKind == 13) {
					linePaint.setColor(0xff005080);
					pointPaint.setColor(0xff001d32);
				} else if (user == 0) {
					linePaint.setColor(0xff1881c4);
					pointPaint.setColor(0xff163a4f);
				} else if (user == 1) {
					linePaint.setColor(0xff005080);
					pointPaint.setColor(0xff001d32);
				} else if (user == 2) {
					linePaint.setColor(0xff005080);
					pointPaint.setColor(0xff001d32);
				}
				break;

			case 3:
			case 4:
			case 5:
			case 6:
			case 8:
			case 10:
			case 11:
			case 12:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
				linePaint.setColor(0xff005080);
				pointPaint.setColor(0xff001d32);
				break;

			default:
				DebugLog.logErrorMessage(logTag, "getPaint() dataKind is unknown.");
				break;
		}

		// 線のペイン設定
		linePaint.setStyle(Paint.Style.STROKE);
		// Stroke width scales with density; density 2 gives 4.5 px.
		linePaint.setStrokeWidth(2f * density + 0.5f);
		linePaint.setStrokeCap(Paint.Cap.ROUND); // 角を丸くする
		linePaint.setStrokeJoin(Paint.Join.MITER);
		linePaint.setAntiAlias(true);
		// 点のペイント設定
		pointPaint.setStyle(Paint.Style.FILL);
		pointPaint.setStrokeWidth(2f * density + 0.5f);
		pointPaint.setStrokeCap(Paint.Cap.ROUND); // 角を丸くする
		pointPaint.setAntiAlias(true);
	}

	// キャンバス上のY座標を求める
	private float toPixelY(float y) {
		// y軸での表示位置
		float showY = 0;
		// pixelsPerUnit: 1ユニット当たりのピクセル数
		showY = pixcelPivotY - (y - minValue) * pixelsPerUnit / maxValue;

		// For example, pivot 500, minValue 0, pixelsPerUnit 100 and maxValue 10 put y 20 at 500 -
		// 20 * 100 / 10 = 300.
		return showY;
	}

	// 単一ユーザの折れ線を表示
	public void drawLine(Canvas canvas, int dataKind, GraphDataSetLine dataLine) {
		// user -1 selects the default color branch for each dataKind in updatePaints.
		drawLineForUser(canvas, dataKind, dataLine, -1);
	}

	// 折れ線の作成（複数ユーザのデータを同時に扱う場合）
	public void drawLineForUser(Canvas canvas, int dataKind, GraphDataSetLine dataLine, int user) {
		// ペイント生成
		updateScale(dataKind, canvas);
		updatePaints(dataKind, user);

		// キャンバスへ設定
		GraphDataSetLine.LineData ldPrev = null;
		PointF ptPrev = null;

		for (GraphDataSetLine.LineData ld : (ArrayList<GraphDataSetLine.LineData>) dataLine.getDataList()) {
			// Segments and dots use each entry's low value as y.
			PointF pt = toPoint(ld.getPosition(), ld.getLowValue());

			// 描画
			if (ldPrev == null) { // 初回
				// -1 marks "no value". If the first entry's high value is set, a lead-in segment
				// is drawn from startPoint.
				if(ld.getHighValue() != -1.0f) {
					// 最初点から線を引く
					PointF ptStart = startPoint(dataLine);
					if (ptStart != null) {
						canvas.drawLine(ptStart.x, ptStart.y, pt.x, pt.y, linePaint);
					}
				}
			} else {
				// 通常描画
				// 線の描画
				canvas.drawLine(ptPrev.x, ptPrev.y, pt.x, pt.y, linePaint);

				// 点の描画
				if (!ldPrev.isSelected()) {
					// Each dot is drawn one step late, after the segment ending at it, so it lies
					// over both of its segments. Selected entries get no dot.
					canvas.drawCircle(ptPrev.x, ptPrev.y, pointRadius, pointPaint);
				}
			}

			ldPrev = ld;
			ptPrev = pt;
		}

		// 最後点
		if (ldPrev != null) {
			// After the loop, a tail segment to endPoint is drawn only if the last value is not
			// -1. The last dot is drawn after it.
			if (ldPrev.getValue() != -1.0f) {
				// 終端点から線を引く
				PointF ptEnd = endPoint(dataLine);
				if (ptEnd != null) {
					canvas.drawLine(ptPrev.x, ptPrev.y, ptEnd.x, ptEnd.y, linePaint);
				}
			}

			if (!ldPrev.isSelected()) {
				// 点の描画
				canvas.drawCircle(ptPrev.x, ptPrev.y, pointRadius, pointPaint);
			}
		}
	}

	// 点の集まりとして表示
	public void drawPoints(Canvas canvas, int dataKind, GraphDataSetPoint dataPoints, int user) {
		// ペイント生成
		updateScale(dataKind, canvas);
		updatePaints(dataKind, user);

		// 複数点の描画
		for (GraphDataSetPoint.PointData pd : (ArrayList<GraphDataSetPoint.PointData>) dataPoints.getDataList()) {
			float dataX = pd.getPosition();
			float dataY = pd.getValue();
			PointF pt = toPoint(dataX, dataY);
			// Point mode draws dots only, with no segments or edge extensions, and takes y from
			// getValue rather than the low value.
			canvas.drawCircle(pt.x, pt.y, pointRadius, pointPaint);
		}
	}
}
