/*
 * Computes the vertical scale of a health-data graph and draws its grid lines, Y-axis labels, fade
 * gradients and background, leaving the data plot itself to a page object that createPlotPage
 * picks by graphParams.startIndex. All results meet in the shared GraphDrawContext: updateLayout
 * or resizeLayout fill its grid count, start value, step, pixel spacing and margins, and the draw
 * methods read them back. The range comes from resolveAxisRange when one is set, otherwise from
 * the per-kind defaults that calcYAxisScale computes. For startIndex 0 and 1, applyScale also
 * fills rangeMin and rangeMax for the second axis that drawLeftAxisLabels draws. Kinds for which
 * GraphUtil.isViewScreenHidden is true skip the scale and use a fixed three-band layout.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.View;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.GraphSettingInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionCommonConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.GraphInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.setting.SettingManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.GraphSettingActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPage1Sleep;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPageBase;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPageBloodGlucose;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPageBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPageBodyParts;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPageLine;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPageLineWithClass;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPageSleep;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPageSpO2;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPageSteps;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPageStepsSub;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPageTemperature;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.UnitConvertUtil;

/**
 * グラフを描画する基底クラス
 *
 */
public class GraphDraw {
    /**
     * Log tag passed to every DebugLog call in this class.
     */
    private static final String tag = DebugLog.describeClass(GraphDraw.class);

    /**
     * Screen density; each dp size below is multiplied by it, then 0.5 is added and the result
     * truncated to round to whole pixels, e.g. density 2.0 and 13dp give 26.5, then 26.
     */
    protected static final float scale = GraphDefs.density;
    /**
     * Context shared with the plot page and read by every draw method; release sets it to null.
     */
    public volatile GraphDrawContext drawContext = null;
    public GraphParams graphParams = null;
    protected GraphPlotPageBase plotPage = null;


    /**
     * Source data; isReady gates drawPlot and drawYAxisLabels, and lastContainer is used to centre
     * body-composition and decimal-grid scales on the newest value.
     */
    public GraphData graphData = null;

    /**
     * All five paints are created in initPaints with the same asset typeface; the drawing in this
     * class uses only axisTextPaint, whose size, colour and alignment each draw method sets again
     * before use.
     */
    protected TextPaint axisTextPaint = null;
    protected TextPaint measurePaint = null;
    protected TextPaint valuePaint = null;
    protected TextPaint unitPaint = null;
    protected TextPaint labelPaint = null;

    /**
     * Handler that refresh posts the header and footer invalidation to.
     */
    protected Handler handler = null;

    /**
     * Primary axis range in display units, set by initYAxisRange or copied from a manual range in
     * calcCustomYAxis.
     */
    private double yAxisMin = 0;
    private double yAxisMax = 0;
    /**
     * Second range; for blood pressure it is the pulse range, and applyAutoScale rebuilds it from
     * the settable-range tables, with the result copied into graphParams.minY and maxY.
     */
    private double secondaryMin = 0;
    private double secondaryMax = 0;
    /**
     * Value per grid step, saved by calcYAxisScale and calcCustomYAxis and reused by resizeLayout
     * and by the auto-scale tick positioning in the draw methods.
     */
    private volatile double gridStep = 10;

    /**
     * Pixel y of the top grid line, set by updateUpperOffset; stays 0 until the first grid draw,
     * which drawGradationUpper2 checks for.
     */
    private int upperOffset = 0;
    /**
     * Last height passed to resizeLayout; refresh relayouts only once this is above 0.
     */
    private volatile int viewHeight = 0;


    /**
     * コンストラクタ
     * @param params パラメータ
     * @param data   データ
     * @param h      ハンドラ
     */
    public GraphDraw(GraphParams params, GraphData data, Handler h) {
        super();

        graphParams = params;
        graphData = data;
        handler = h;

        // The context is created and wired before initPaints so that any plot page built later
        // receives this same context, data and params.
        drawContext = new GraphDrawContext();

        drawContext.setGraphData(graphData);
        drawContext.setDraw(this);
        drawContext.setParams(graphParams);

        // Loads the typeface from assets for each paint, so construction reads the font file five
        // times.
        initPaints();
    }

    /**
     * Y軸の手動範囲を取得する。
     * GraphAutoScaleManager が Y 軸範囲を持っていればその範囲を優先する。
     * それ以外は GraphInfo.getYAxisRange2() でユーザー設定を取得する。
     *
     * @return 決定した GraphAxisRange。取得できない場合は null
     */
    private GraphAxisRange resolveAxisRange() {
        // A range held by GraphAutoScaleManager wins; otherwise the per-kind GraphInfo setting is
        // used for the current graph mode and endIndex.
        GraphAxisRange axisRange = null;

        GraphAutoScaleManager mgr = GraphAutoScaleManager.getInstance();
        if (mgr != null) {
            axisRange = mgr.getAxisRange();
            if (axisRange != null) {
                return axisRange;
            }
        }

        // Data kinds are normalised before the settings lookup so related kinds share one stored
        // range.
        int dataType = GraphUtil.normalizeDataKind(graphParams.dataType);
        GraphInfo info = SettingManager.getInstance()
                .getGraphInfo(IxdadexConnectApplication.getContext(), dataType);
        if (info != null) {
            return info.getYAxisRange2(GraphUtil.getGraphMode(graphParams.startIndex), graphParams.endIndex);
        }

        // Only reached with no manager range and no GraphInfo, so the result here is null and
        // callers fall back to the default scale.
        return axisRange;
    }

    /**
     * 表示最大値を計算する。
     * startValue + (gridCount - 1) * valueRange で Y 軸の実際の上端を返す。
     * context が null の場合は 0 を返す。
     *
     * @param context 描画コンテキスト
     * @return 表示最大値
     */
    private double computeMaxValue(GraphDrawContext context) {
        // Top label value: start plus one step per interval, e.g. start 40, 7 grid lines, step 20
        // gives 40 + 6 × 20 = 160.
        if (context != null) {
            int gridCount = context.getScaleInt();
            return context.startValue + ((double) (gridCount - 1) * context.valueRange);
        }
        return 0;
    }

    /**
     * 表示最小値を計算する。
     * context.startValue をそのまま返す。context が null の場合は 0 を返す。
     *
     * @param context 描画コンテキスト
     * @return 表示最小値
     */
    private double computeMinValue(GraphDrawContext context) {
        // Bottom label value; before any scale calculation this is whatever the context was
        // created with.
        if (context != null) {
            return context.startValue;
        }
        return 0;
    }

    /**
     * スケール値を取得する
     *
     * @param dataKind データ種別
     * @param unit     単位
     * @param index    インデックス
     * @param isFirst  true の場合は getRangeStrings()、false の場合は getDefaultRangeStrings() の値を使う
     * @return Values of 'float' array
     */
    private float[] getScaleValues(int dataKind, int unit, int index, boolean isFirst) {
        // isFirst selects the table of settable maxima, otherwise the table of minima; the unit
        // argument picks which unit's table, and parseFloatRange turns the strings into floats.
        String[] params;

        if (isFirst) {
            params = GraphDefs.getSettableRangeMax(dataKind, unit, index);
        } else {
            params = GraphDefs.getSettableRangeMin(dataKind, unit, index);
        }

        float[] ret = GraphSettingActivity.parseFloatRange(params);
        return ret;
    }

    /**
     * 描画用Paintを初期化する
     */
    private void initPaints() {
        // Each paint is created only while null, so a second call keeps the existing paints and
        // their current sizes and colours.
        if (this.axisTextPaint == null) {
            this.axisTextPaint = new TextPaint();

            Typeface tf = Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf");
            this.axisTextPaint.setTypeface(tf);
            this.axisTextPaint.setAntiAlias(true);
        }

        if (this.measurePaint == null) {
            this.measurePaint = new TextPaint();

            Typeface tf = Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf");
            this.measurePaint.setTypeface(tf);
            this.measurePaint.setAntiAlias(true);
        }

        if (this.valuePaint == null) {
            this.valuePaint = new TextPaint();

            Typeface tf = Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf");
            this.valuePaint.setTypeface(tf);
            this.valuePaint.setAntiAlias(true);
        }

        if (this.unitPaint == null) {
            this.unitPaint = new TextPaint();

            Typeface tf = Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf");
            this.unitPaint.setTypeface(tf);
            this.unitPaint.setAntiAlias(true);
        }

        if (this.labelPaint == null) {
            this.labelPaint = new TextPaint();

            Typeface tf = Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf");
            this.labelPaint.setTypeface(tf);
            this.labelPaint.setAntiAlias(true);
        }
    }

    /**
     * Y軸の初期値を作成する
     */
    private void initYAxisRange() {
        // Chooses how the initial range is found from the data kind; 0 and 1 use regional
        // blood-pressure settings, body-composition kinds centre on the newest value, 13 and 14
        // use regional glucose settings, and the rest use default strings.
        switch (graphParams.startIndex) {
            case 0:
            case 1:
                initYAxisBloodPressure();
                break;

            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 33:
            case 34:
            case 35:
                initYAxisBodyComposition();
                break;

            case 13:
            case 14:
                initYAxisBloodGlucose();
                break;

            case 28:
            case 29:
                // For kinds 28 and 29 with endIndex 4 nothing is computed, so the previous range
                // values are kept and only clamped and copied below.
                if (graphParams.endIndex == 4) {
                    break;
                }
                makeYAxisDefault();
                break;

            default:

                makeYAxisDefault();
                break;
        }

        // Negative bounds are clamped to 0, e.g. a centred range of -5..15 becomes 0..15, so the
        // axis never starts below zero.
        if (yAxisMin < 0) {
            yAxisMin = 0;
        }
        if (yAxisMax < 0) {
            yAxisMax = 0;
        }
        if (secondaryMin < 0) {
            secondaryMin = 0;
        }
        if (secondaryMax < 0) {
            secondaryMax = 0;
        }

        // graphParams.scaleX receives the minimum and scaleY the maximum; minY and maxY receive
        // the second range.
        graphParams.scaleX = yAxisMin;
        graphParams.scaleY = yAxisMax;

        graphParams.minY = secondaryMin;
        graphParams.maxY = secondaryMax;
    }

    /**
     * YスケールのデフォルトMaxとMinを作成する
     */
    private void makeYAxisDefault() {
        // Both bounds come from GraphDefs strings parsed as floats; the maximum also depends on
        // endIndex, the minimum does not.
        yAxisMax = Float.parseFloat(GraphDefs.getMaxDefaultValStr(graphParams.startIndex, graphParams.offsetY, graphParams.endIndex));
        yAxisMin = Float.parseFloat(GraphDefs.getMinDefaultValStr(graphParams.startIndex, graphParams.offsetY));
    }

    /**
     * Y軸の初期値を作成する（血糖値）
     */
    private void initYAxisBloodGlucose() {
        // Defaults are loaded first so they remain when the regional list or the matching entry is
        // missing; endIndex is passed as 0 here.
        float YAxisMax = Float.parseFloat(GraphDefs.getMaxDefaultValStr(graphParams.startIndex, graphParams.offsetY, 0));
        float YAxisMin = Float.parseFloat(GraphDefs.getMinDefaultValStr(graphParams.startIndex, graphParams.offsetY));

        // Regional list for type 2305; offsetY 0 reads entry 24593 and offsetY 1 reads entry
        // 24577, each giving both bounds together.
        SparseArray<GraphSettingInfo> graphSettingList = getRegionSettingInfo(2305);
        if (graphSettingList != null) {
            switch (graphParams.offsetY) {
                case 0:
                    if (graphSettingList.get(24593) != null) {
                        YAxisMax = graphSettingList.get(24593).getMaxValue();
                        YAxisMin = graphSettingList.get(24593).getMinValue();
                    }
                    break;

                case 1:
                    if (graphSettingList.get(24577) != null) {
                        YAxisMax = graphSettingList.get(24577).getMaxValue();
                        YAxisMin = graphSettingList.get(24577).getMinValue();
                    }
                    break;

                // Any other offsetY is only logged, and the defaults read above are used.
                default:
                    DebugLog.logErrorMessage(tag, "makeYAxisInitialValueBloodGlucose() mUnitOfGlucose is invalid.");
                    break;
            }
        }

        // Written unconditionally, so the defaults apply whenever no regional entry matched.
        yAxisMax = YAxisMax;
        yAxisMin = YAxisMin;
    }

    /**
     * Y軸の初期値を作成する（血圧）
     */
    private void initYAxisBloodPressure() {
        // Regional blood-pressure settings; a null or empty list leaves yAxisMin and yAxisMax at
        // their previous values.
        SparseArray<GraphSettingInfo> bloodPressureList = getRegionSettingInfo(1);
        if ((bloodPressureList != null) && (bloodPressureList.size() > 0)) {
            // With a single entry its range is used directly, and is scaled only when its key does
            // not match the display unit chosen by offsetY.
            if (bloodPressureList.size() == 1) {
                float YAxisMaxMmhg = bloodPressureList.valueAt(0).getMaxValue();
                float YAxisMinMmhg = bloodPressureList.valueAt(0).getMinValue();

                int unit = bloodPressureList.keyAt(0);
                yAxisMin = YAxisMinMmhg;
                yAxisMax = YAxisMaxMmhg;

                // 設定値の単位と表示単位が異なる場合は換算する
                if ((unit == 20483) && (graphParams.offsetY == 0)) {
                    yAxisMin = (int) (yAxisMin * 7.500999927520752);
                    yAxisMax = (int) (yAxisMax * 7.500999927520752);
                } else if ((unit == 20496) && (graphParams.offsetY == 1)) {
                    // Scaled and truncated, e.g. bounds 60 and 240 become 7 and 31.
                    yAxisMin = (int) (yAxisMin * 0.13330000638961792);
                    yAxisMax = (int) (yAxisMax * 0.13330000638961792);
                }
            } else {
                // With two or more entries, the first and second are read; offsetY and the first
                // entry's key decide which of the two matches the display unit, and any offsetY
                // other than 0 or 1 uses the first.
                float YAxisMaxMmhg = bloodPressureList.valueAt(0).getMaxValue();
                float YAxisMinMmhg = bloodPressureList.valueAt(0).getMinValue();

                int unit_mmhg = bloodPressureList.keyAt(0);

                float YAxisMaxKpa = bloodPressureList.valueAt(1).getMaxValue();
                float YAxisMinKpa = bloodPressureList.valueAt(1).getMinValue();
                if (graphParams.offsetY == 0) {
                    if (unit_mmhg == 20496) {
                        yAxisMin = YAxisMinMmhg;
                        yAxisMax = YAxisMaxMmhg;
                    } else {
                        yAxisMin = YAxisMinKpa;
                        yAxisMax = YAxisMaxKpa;
                    }
                } else if (graphParams.offsetY == 1) {
                    if (unit_mmhg == 20483) {
                        yAxisMin = YAxisMinMmhg;
                        yAxisMax = YAxisMaxMmhg;
                    } else {
                        yAxisMin = YAxisMinKpa;
                        yAxisMax = YAxisMaxKpa;
                    }
                } else {
                    yAxisMin = YAxisMinMmhg;
                    yAxisMax = YAxisMaxMmhg;
                }
            }
        }

        // Pulse range from regional type 3 fills the second range from the first entry, returning
        // before the fallback.
        SparseArray<GraphSettingInfo> pulseList = getRegionSettingInfo(3);
        if ((pulseList != null) && (pulseList.size() != 0)) {
            float YAxisMaxPulse = pulseList.valueAt(0).getMaxValue();
            secondaryMin = pulseList.valueAt(0).getMinValue();
            secondaryMax = YAxisMaxPulse;
            return;
        }

        // No pulse settings: the second range falls back to the default strings for kind 2.
        DebugLog.logErrorMessage(tag, "makeYAxisInitialValueBloodPressure() getRegionGraphSettingInfo(PULSE) = null");
        secondaryMin = Float.parseFloat(GraphDefs.getMinDefaultValStr(2, 0));
        secondaryMax = Float.parseFloat(GraphDefs.getMaxDefaultValStr(2, 0, 0));
    }

    /**
     * Y軸の初期値を作成する（体組成）
     */
    private void initYAxisBodyComposition() {
        // Each early return keeps the previous yAxisMin and yAxisMax, so the range stays as it was
        // until the newest value is loaded.
        if (graphData == null) {
            DebugLog.logDebugLogcat(tag, "makeYAxisInitialValueBodyComposition() mGraphData = null");
            return;
        }
        if (graphData.loaded == false) {
            DebugLog.logDebugLogcat(tag, "makeYAxisInitialValueBodyComposition() mNewestDataReady = false");
            return;
        }

        if (graphData.lastContainer != null) {

            // The newest value is scaled by its exponent, converted to the display unit, then
            // rounded to a whole number.
            double YAxisTemp = Math.round(convertValueUnit((int) graphData.lastContainer.value,
                    graphData.lastContainer.exponent));

            double YAxisTempRatio;
            double YAxisTempRatioTemp;
            switch (graphParams.startIndex) {
                // Kinds 3 and 12 use a percentage band around the value, e.g. value 60 and width
                // 10 give 54 to 66.
                case 3:
                case 12:

                    YAxisTempRatioTemp = (GraphDefs.getYAxisRangeCalcWidth(graphParams.startIndex)) / 100.0;

                    YAxisTempRatio = YAxisTemp * (1 - YAxisTempRatioTemp);
                    yAxisMin = YAxisTempRatio;
                    YAxisTempRatio = YAxisTemp * (1 + YAxisTempRatioTemp);
                    yAxisMax = YAxisTempRatio;
                    break;
                // Other kinds use a fixed width converted to the display unit, e.g. value 70 and
                // width 5 give 65 to 75.
                default:
                    float YAxisSpan;
                    YAxisSpan = GraphDefs.getYAxisRangeCalcWidth(graphParams.startIndex);
                    // 表示単位に合わせた幅で範囲を決める
                    double YAxisSpanValue = GraphUtil.convertGraphValue(YAxisSpan, graphParams.startIndex, graphParams.offsetY);
                    yAxisMin = YAxisTemp - YAxisSpanValue;
                    yAxisMax = YAxisTemp + YAxisSpanValue;
                    break;
            }

        } else {
            DebugLog.logDebugLogcat(tag, "makeYAxisInitialValueBodyComposition()  FirstData is Not Ready.");
            return;
        }
    }

    /**
     * 指定された範囲からY軸スケールを計算してdrawContextに適用する。
     * グリッド数が範囲外の場合はデフォルトのスケールを計算する。
     *
     * @param axisRange 手動設定範囲
     */
    private void calcCustomYAxis(GraphAxisRange axisRange) {
        // Expects a non-null range; its bounds become the primary range and are written to
        // graphParams before the step is known.
        yAxisMax = axisRange.getMax();
        yAxisMin = axisRange.getMin();
        graphParams.scaleY = yAxisMax;
        graphParams.scaleX = yAxisMin;

        // Step picked by AxisIntervals from the range and the data kind, unit and endIndex.
        double dSmallStep = AxisIntervals.getInterval(
                yAxisMax, yAxisMin,
                graphParams.startIndex, graphParams.offsetY, graphParams.endIndex);
        double dYAxisRange = yAxisMax - yAxisMin;

        double v_smallstep;

        // While the auto-scale manager holds a valid range, the minor interval of the span is used
        // instead.
        GraphAutoScaleManager mgr = GraphAutoScaleManager.getInstance();
        if (mgr != null && mgr.hasValidRange()) {
            v_smallstep = AxisIntervals.getMinorInterval(dYAxisRange);
        } else {
            v_smallstep = dSmallStep;
        }

        // Grid line count is intervals plus one, e.g. 40 to 160 with step 20 gives 120 / 20 + 1 =
        // 7.
        float v_scale = (float) (dYAxisRange / v_smallstep) + 1;

        int scaleInt = (int) v_scale;
        // Only 1 to 10 lines are accepted; a zero step gives an infinite or NaN quotient whose int
        // cast also falls outside, and all such cases fall back to calcYAxisScale, which
        // recomputes yAxisMin and yAxisMax from defaults.
        if (scaleInt >= 1 && scaleInt <= 10) {
            gridStep = v_smallstep;
            drawContext.setScale(v_scale);
            drawContext.startValue = yAxisMin;
            drawContext.valueRange = gridStep;
        } else {
            DebugLog.logErrorMessage(tag, "calcLeftYAxisCustom() "
                    + "Too many grid lines. "
                    + "numOfVGrid: " + v_scale);
            calcYAxisScale();
        }
    }

    /**
     * グラフ描画エリアのレイアウト計算を行う（自動スケール・デフォルトスケール共通処理）
     *
     * @param viewHeight ビューの高さ
     */
    private void layoutGraphArea(int viewHeight) {
        // Kind 26 reserves a taller footer and top margin than the other kinds.
        int footerHeight;

        if (graphParams.startIndex == 26) {
            footerHeight = (int) (98.0f * scale + 0.5f);
        } else {
            footerHeight = (int) (50.0f * scale + 0.5f);
        }

        int footerMarginTop;
        if (graphParams.startIndex == 26) {
            footerMarginTop = (int) (26.0f * scale + 0.5f);
        } else {
            footerMarginTop = (int) (4.0f * scale + 0.5f);
        }

        // The current screen's focus index is added as extra pixels of top margin for the footer.
        if (graphParams.graphView != null) {
            footerMarginTop += graphParams.graphView.getCurrentScreen().getFocusIndex();
        }

        int viewMargin = (int) (12.0f * scale + 0.5f);

        // Space below the grid, e.g. density 2.0 gives 100 + 8 + 24 + 3 = 135 px, so an 835 px
        // view leaves a 700 px grid; with 8 lines each interval is 100 px.
        float bottomMargin = footerHeight + footerMarginTop + viewMargin + 3;   //Top : 3
        float gridHeight = viewHeight - bottomMargin;

        float heightPerVGrid = gridHeight / (drawContext.getScale() - 1);
        double dTotalValue = yAxisMax - yAxisMin;
        // Pixels per value unit are updated only for a positive span; a zero or inverted span
        // keeps the previous value.
        if (dTotalValue > 0) {
            drawContext.minValue = gridHeight / (float) dTotalValue;
        }

        // Only the footer height is stored, so the grid bottom sits footerHeight above the view
        // bottom and its top ends footerMarginTop + viewMargin + 3 px below the view top, e.g. 35
        // px at density 2.0.
        drawContext.bottomMargin = footerHeight;
        drawContext.viewHeight = viewHeight;
        drawContext.pixelsPerUnit = heightPerVGrid;
    }

    // 自動スケールモードの設定
    private void applyAutoScale(GraphAxisRange axisRange) {
        // With offsetY 1 the manual bounds are matched to the nearest entries of the unit-1
        // settable tables, and the same positions are read from the unit-0 tables, so the second
        // axis shows the value equivalent in the other unit.
        if (graphParams.offsetY == 1) {
            int dataKind = graphParams.startIndex;
            int unit = graphParams.endIndex;

            float[] settingNumbers = {-1, -1};
            float[] scaleValues;

            int iStart;
            int iEnd;

            scaleValues = getScaleValues(dataKind, 1, unit, true);
            iStart = GraphSettingActivity.closestIndex2(axisRange.getMax(), scaleValues);
            settingNumbers[0] = getScaleValues(dataKind, 0, unit, true)[iStart];

            scaleValues = getScaleValues(dataKind, 1, unit, false);
            iEnd = GraphSettingActivity.closestIndex2(axisRange.getMin(), scaleValues);
            settingNumbers[1] = getScaleValues(dataKind, 0, unit, false)[iEnd];

            // Step spreads the second span over the grid intervals, and the second maximum is
            // start plus step times the grid count.
            double dSmallStep = AxisIntervals.getScaleInterval(
                    settingNumbers[0] - settingNumbers[1], drawContext.getScale() - 1);
            secondaryMin = settingNumbers[1];
            secondaryMax = secondaryMin + (dSmallStep * drawContext.getScale());

            graphParams.maxY = secondaryMax;
            graphParams.minY = secondaryMin;

            // rangeMax holds the step, not a maximum; drawLeftAxisLabels adds it once per line to
            // rangeMin.
            drawContext.rangeMin = secondaryMin;
            drawContext.rangeMax = dSmallStep;
        } else {
            // Otherwise the second axis repeats the primary start and step.
            secondaryMin = yAxisMin;
            secondaryMax = yAxisMax;

            graphParams.maxY = secondaryMax;
            graphParams.minY = secondaryMin;

            drawContext.rangeMin = drawContext.startValue;
            drawContext.rangeMax = drawContext.valueRange;
        }
    }

    // デフォルトスケールモードの設定
    private void applyDefaultScale() {
        // Recomputes both ranges from defaults, so any range set by an earlier call is replaced.
        initYAxisRange();

        int iYAxisRange;
        double dRightSmallStep;
        double dYAxisRange;
        double dPulseRange;
        int iPulseRange;

        dYAxisRange = yAxisMax - yAxisMin;
        iYAxisRange = (int) (dYAxisRange);
        dPulseRange = secondaryMax - secondaryMin;
        iPulseRange = (int) dPulseRange;

        // When the truncated primary and pulse spans are equal and offsetY is 0, the coarser tick
        // step is used so both axes share it; otherwise a finer step, both for the grid count of
        // kind 2.
        if ((iYAxisRange == iPulseRange) && (graphParams.offsetY == 0)) {
            dRightSmallStep = AxisIntervals.getTickStep(iPulseRange, GraphDefs.getYGridLineNum(2, 0));
        } else {
            dRightSmallStep = AxisIntervals.getFineTickStep(iPulseRange, GraphDefs.getYGridLineNum(2, 0));
        }

        // A non-positive step is replaced by 1 so the second axis labels still advance.
        if (dRightSmallStep <= 0) {
            dRightSmallStep = 1;
        }
        // The second axis start is truncated to a whole number.
        drawContext.rangeMin = (int) secondaryMin;
        drawContext.rangeMax = dRightSmallStep;
    }

    /**
     * Top grid line y is the grid bottom minus all intervals, e.g. 835 − 100 − 7 × 100 = 35.
     */
    private void updateUpperOffset(int viewHeight) {
        float dwHeight =  viewHeight - drawContext.bottomMargin;
        double dwInterval = drawContext.pixelsPerUnit;
        float intervalSum = (drawContext.getScale() - 1) * (float) dwInterval;
        upperOffset = (int)(dwHeight - intervalSum);
    }

    // 活動量グラフ時の罫線表示
    private void drawSleepGrid(Canvas canvas, View view) {
        canvas.drawColor(Color.WHITE);

        int w = view.getWidth();
        int h = view.getHeight();

        final float SLEEP_STAGE_GRID_RATIO = 0.27f;

        // With bottomMargin at 74% of the height this is about 26% down, e.g. height 1000 gives
        // lines at 260, 224, 530 and 800.
        int bottom = h - drawContext.bottomMargin;

        Paint solidPaint = createSolidPaint();
        canvas.drawLine(0, bottom, w, bottom, solidPaint);

        Paint dashedPaint = createDashedPaint();

        float gridSpacing = 0.036f;                             // Distance between Grid lines = 0.036f × heightGraphCanvas px
        int y1 = (int)(h * gridSpacing);
        canvas.drawLine(0, bottom - y1, w, bottom - y1, dashedPaint);

        float stage1H = (h * SLEEP_STAGE_GRID_RATIO );
        int y2 = (int)stage1H;
        canvas.drawLine(0, bottom + y2, w, bottom + y2, dashedPaint);
        canvas.drawLine(0, bottom + 2*y2, w, bottom + 2*y2, dashedPaint);
    }

    // 活動量グラフ以外のグラフ時の罫線表示
    private void drawHorizontalGrid(Canvas canvas, View view) {
        canvas.drawColor(Color.WHITE);

        int w = view.getWidth();
        int h = view.getHeight();

        // Layout is recomputed on every draw so the grid uses the current range before the overlay
        // and lines are drawn.
        updateLayout(h);

        if (plotPage != null) {
            plotPage.drawOverlay(canvas, view, drawContext);
        }

        // A: offset from graph line to bottom X axis
        int baseY = h - drawContext.bottomMargin;

        double dValueRange;
        double dYAxisShift;
        int startGrid;
        int gridCount;

        GraphAutoScaleManager mgr = GraphAutoScaleManager.getInstance();
        // With an auto-scale range, lines start at the manager's first tick, are gridStep ×
        // pixels-per-value apart, count ticks up to yAxisMax, and are shifted up by the first
        // tick's distance above yAxisMin.
        if (mgr != null && mgr.hasValidRange()) {

            double dYAxisMax = mgr.getTickValue(gridStep);
            double dPixelsPerValue = drawContext.minValue;
            dValueRange = gridStep * dPixelsPerValue;
            // E.g. min 35, first tick 40, max 155, step 20 and 5 px per value give a 25 px shift,
            // 100 px spacing and floor(115 / 20) + 1 = 6 lines.
            gridCount = (int) Math.floor((yAxisMax - dYAxisMax) / gridStep) + 1;

            dYAxisShift = dPixelsPerValue * (dYAxisMax - yAxisMin);
            // A shifted first tick gets a dashed line at index 0; with no shift index 0 is the
            // solid bottom line drawn below.
            startGrid = (dYAxisShift == 0) ? 1 : 0;
        } else {
            // Default mode draws one dashed line per remaining grid interval above the bottom.
            gridCount = drawContext.getScaleInt();
            dValueRange = drawContext.pixelsPerUnit;
            startGrid = 1;
            dYAxisShift = 0;
        }

        Paint axisPaint;
        float axisY;

        // ずれが無い場合は最下段を実線で描き、破線は次の段から描く
        if (dYAxisShift == 0) {
            axisPaint = createSolidPaint();

            axisY = baseY;
            canvas.drawLine(0, axisY, w, axisY, axisPaint);
        }

        axisPaint = createDashedPaint();

        for (int i = startGrid; i < gridCount; i++) {
            // 下端からi段目の罫線位置
            axisY = (float) ((float) (baseY - i * dValueRange) - dYAxisShift);
            canvas.drawLine(0, axisY, w, axisY, axisPaint);
        }

        // Recomputed after the grid so the upper gradient follows the current layout.
        updateUpperOffset(h);
    }

    private void drawThreeLevelLabels(Canvas canvas, int w, int h) {
        updateLayout(h);

        // Text starts at 13dp and may shrink to 10dp.
        int offset = (int) (13.0f * scale + 0.5f);
        int minFontSize = (int) (10.0f * scale + 0.5f);
        axisTextPaint.setTextSize(offset);
        axisTextPaint.setTextAlign(Paint.Align.RIGHT);

        String[] labels = {
            IxdadexConnectApplication.getContext().getString(R.string.ms_Healthdatalist_lvlHigh),
            IxdadexConnectApplication.getContext().getString(R.string.ms_Healthdatalist_lvlNormal),
            IxdadexConnectApplication.getContext().getString(R.string.ms_lifestyle_level_label_0_text)
        };

        String longestLabel = null;
        float maxWidth = 0;
        // The widest label drives shrinking, since it is the first to overflow.
        for (int i = 0; i < labels.length; i++) {
            float textWidth = axisTextPaint.measureText(labels[i]);
            if (textWidth > maxWidth) {
                maxWidth = textWidth;
                longestLabel = labels[i];
            }
        }

        // Shrinks one pixel at a time while the widest label is at least 90% of the width,
        // stopping at the minimum size.
        float maxAllowedWidth = w * 0.9f;
        if (maxWidth >= maxAllowedWidth) {
            while ((maxWidth >= maxAllowedWidth) && (offset > minFontSize)) {
                offset--;
                axisTextPaint.setTextSize(offset);
                maxWidth = axisTextPaint.measureText(longestLabel);
            }
        }

        // Y軸グラデーション領域の右端に右詰めで配置（右パディング10%）
        int rightX = w - (int)(w * 0.1f);

        // ラベルのベースラインは各領域の中心＋フォント中心補正
        int textBaseline = (int)((axisTextPaint.ascent() + axisTextPaint.descent()) / 2f) * -1;

        int bottom = h - drawContext.bottomMargin;
        float gridSpacing = 0.036f;                         // Grid spacing: 0.036f × heightGraphCanvas px

        // "High"ラベル: bottom - gridSpacing分の高さ/2
        int centerZone3Y = bottom - (int)(h * gridSpacing) / 2;
        axisTextPaint.setColor(0xFF6C6C6C);
        canvas.drawText(labels[0], rightX, centerZone3Y + textBaseline, axisTextPaint);

        // "Normal"ラベル: bottom + 領域の高さ/2
        int centerZone2Y = bottom + (int)(h * 0.27f) / 2;
        axisTextPaint.setColor(0xFF6C6C6C);
        canvas.drawText(labels[1], rightX, centerZone2Y + textBaseline, axisTextPaint);

        // "Low"ラベル: bottom + 領域の高さ + 領域の高さ/2
        int centerZone1Y = bottom + (int)(h * 0.27f)+ (int)(h * 0.27f)/2;
        // The third label keeps the colour set before the second.
        canvas.drawText(labels[2], rightX, centerZone1Y + textBaseline, axisTextPaint);
    }

    // 活動量以外のグラフ時の左縦軸レンダリング
    private void drawYAxisLabels(Canvas canvas, int w, int h) {
        // Nothing is drawn until the data is ready, so labels never show a scale built without
        // data.
        if (graphData.isReady() == false) {
            return;
        }

        updateLayout(h);

        int axisCount = drawContext.getScaleInt();
        double axisStart = computeMinValue(drawContext);
        double labelSpacing = drawContext.valueRange;
        double axisHeight = drawContext.pixelsPerUnit;
        int label_baseline;
        int label_left;

        // Labels are measured up from the grid bottom by bottomMargin.
        label_baseline = drawContext.bottomMargin;

        int textSize = (int) (13.0f * scale + 0.5f);
        int minFontSize = (int) (10.0f * scale + 0.5f);

        // Labels are right-aligned at 90% of the width.
        label_left = w - (int) (w * 0.10000000149011612);
        axisTextPaint.setTextSize(textSize);
        axisTextPaint.setColor(0xFF6C6C6C);
        axisTextPaint.setTextAlign(Paint.Align.RIGHT);

        DecimalFormat decimalFormat;
        String displayFormat;

        GraphAutoScaleManager mgr = GraphAutoScaleManager.getInstance();
        // With an auto-scale range the number format depends on the step value; otherwise it is
        // fixed per data kind, unit and endIndex.
        if (mgr != null && mgr.hasValidRange()) {
            displayFormat = GraphDefs.getFormatStrForValue(
                    graphParams.startIndex, graphParams.offsetY, graphParams.endIndex, labelSpacing);
        } else {
            displayFormat = GraphDefs.getFormatStrForDataKind(
                    graphParams.startIndex, graphParams.offsetY, graphParams.endIndex);
        }
        decimalFormat = new DecimalFormat(displayFormat);

        // The top label is measured as the widest, since the largest value has the most integer
        // digits.
        double dMax = computeMaxValue(drawContext);
        String maxVal = decimalFormat.format(dMax);
        float maxTextWidth = axisTextPaint.measureText(maxVal);

        Rect baseRect = new Rect();
        axisTextPaint.getTextBounds(maxVal, 0, maxVal.length(), baseRect);

        String multiplierLabel = null;
        int displayMultiplier = 1;

        float maxAllowedWidth = w * 0.9f;
        // If it does not fit in 90% of the width and has enough integer digits (5 for decimal
        // kinds, 6 otherwise), values are divided by 100 or 1000 and a locale-grouped multiplier
        // label is added, e.g. 250000 shows as 250 plus the 1000 multiplier.
        if (maxTextWidth >= maxAllowedWidth) {
            int digitLimit = GraphDefs.getDataValIsDecimal(graphParams.startIndex, graphParams.offsetY) ? 5 : 6;
            int digitCount = String.valueOf((int) dMax).length();
            if (digitCount >= digitLimit) {
                displayMultiplier = GraphDefs.getDataValIsDecimal(graphParams.startIndex, graphParams.offsetY) ? 100 : 1000;
                maxVal = decimalFormat.format(dMax / displayMultiplier);
                maxTextWidth = axisTextPaint.measureText(maxVal);
                multiplierLabel = "×" + NumberFormat.getNumberInstance(Locale.getDefault()).format(displayMultiplier);
                float multiplierWidth = axisTextPaint.measureText(multiplierLabel);
                // The wider of the scaled top value and the multiplier label is the one shrunk to
                // fit.
                if (multiplierWidth > maxTextWidth) {
                    maxVal = multiplierLabel;
                    maxTextWidth = multiplierWidth;
                }
            }
            while ((maxTextWidth >= maxAllowedWidth) && (textSize > minFontSize)) {
                textSize--;
                axisTextPaint.setTextSize(textSize);
                axisTextPaint.getTextBounds(maxVal, 0, maxVal.length(), baseRect);
                maxTextWidth = axisTextPaint.measureText(maxVal);
            }
        }

        double dValueShift = 0;

        // Auto-scale overrides start, pixel spacing, count and shift the same way as
        // drawHorizontalGrid, so labels line up with its dashed lines.
        mgr = GraphAutoScaleManager.getInstance();
        if (mgr != null && mgr.hasValidRange()) {
            double pixelsPerValue = drawContext.minValue;

            axisStart = mgr.getTickValue(gridStep);

            axisHeight = gridStep * pixelsPerValue;
            axisCount = (int) Math.floor((yAxisMax - axisStart) / gridStep) + 1;

            dValueShift = (axisStart - yAxisMin) * pixelsPerValue;
        }

        float lastBaselineY = 0;
        for (int i = 0; i < axisCount; i++) {
            double axisValue = axisStart + i * labelSpacing;
            if (displayMultiplier > 1) {
                axisValue /= displayMultiplier;
            }
            String label = decimalFormat.format(axisValue);
            // Baseline is the grid line y plus half the text height, so each label is vertically
            // centred on its line.
            lastBaselineY = (float) ((float) (h - label_baseline - axisHeight * i + baseRect.height() / 2) - dValueShift);
            canvas.drawText(label, label_left, lastBaselineY, axisTextPaint);
        }
        // The multiplier label goes above the top label by one text height plus 8dp.
        if (displayMultiplier > 1) {
            float multiplierY = lastBaselineY - (baseRect.height() + (8.0f * scale + 0.5f));
            canvas.drawText(multiplierLabel, label_left, multiplierY, axisTextPaint);
        }
    }

    /**
     * Negative exponents divide by 10 per step, e.g. 653 with −1 gives 65.3; exponents of 0 or
     * above leave the value unscaled.
     */
    private double convertValueUnit(int dataValue, int mul) {
        double dValueTemp = (double) dataValue;

        //Y軸の補正(mul < 0の場合には、10を割る)
        if (mul < 0) {
            for (int j = 0; j < Math.abs(mul); j++) {
                dValueTemp = dValueTemp / 10;
            }
        }

        //値を単位に合わせて変換する
        if (drawContext.params.offsetY == 1) {
            dValueTemp = UnitConvertUtil.convertLb2((float) dValueTemp);
        } else if (drawContext.params.offsetY == 2) {
            dValueTemp = UnitConvertUtil.convertStone((float) dValueTemp);
        }

        return dValueTemp;
    }

    // Create dash line pattern
    private Paint createDashedPaint() {
        // Dashes are 1dp on and 2dp off with a 1dp grey stroke; a new Paint is built on each call.
        Paint paint = new Paint();
        //Grid (rectangle)
        float intervals[] = {1 * scale + 0.5f, 2 * scale + 0.5f};
        DashPathEffect dashEffect = new DashPathEffect(intervals, 0);

        paint.setPathEffect(dashEffect);
        paint.setStyle(Paint.Style.STROKE);
        int strSize = (int) (1 * scale + 0.5f);
        paint.setStrokeWidth(strSize);
        paint.setColor(0xFF828282);
        return paint;
    }

    // Create solid line pattern
    private Paint createSolidPaint() {
        // Same grey and width as the dashed paint but with no path effect.
        Paint paint = new Paint();
        int strSize = (int) (1 * scale + 0.5f);
        paint.setStrokeWidth(strSize);
        paint.setColor(0xFF828282);
        return paint;
    }

    /**
     * Two-level lookup: regional config, then the per-type map from getGuideImages, then the list
     * keyed by unit; null at any level is logged and returns null.
     */
    private SparseArray<GraphSettingInfo> getRegionSettingInfo(int type) {
        SparseArray<GraphSettingInfo> graphSettingInfoList = null;

        RegionCommonConfig regionCommonConfig = ConfigManager.getInstance().getRegionCommonConfig();
        if (regionCommonConfig == null) {
            DebugLog.logErrorMessage(tag, "getRegionGraphSettingInfo() getRegionCommonConfig() = null");
            return null;
        }

        SparseArray<SparseArray<GraphSettingInfo>> graphSettingInfoAllList = regionCommonConfig.getGuideImages();
        if (graphSettingInfoAllList == null) {
            DebugLog.logErrorMessage(tag, "getRegionGraphSettingInfo() getGraphSettingInfoList() = null");
            return null;
        }

        graphSettingInfoList = graphSettingInfoAllList.get(type);
        if (graphSettingInfoList == null) {
            DebugLog.logErrorMessage(tag, "getRegionGraphSettingInfo() SparseArray.get(guidance_id) = null");
            return null;
        }
        return graphSettingInfoList;

    }

    /**
     * 上部のoffset取得
     */
    public int getUpperOffset() {
        // Zero until updateUpperOffset has run.
        return this.upperOffset;
    }

    /**
     * 最大値を取得する
     */
    public double getMaxValue() {
        return computeMaxValue(drawContext);
    }

    /**
     * 最小値を取得する
     */
    public double getMinValue() {
        return computeMinValue(drawContext);
    }

    /**
     * 手動Y軸範囲が設定されているかを返す。
     *
     * @return 手動設定範囲が有効な場合は true
     */
    public boolean hasCustomAxisRange() {
        // A maximum of −1 marks a range that is stored but not set, the same test updateLayout,
        // resizeLayout and applyScale use.
        GraphAxisRange axisRange = resolveAxisRange();
        return axisRange != null && axisRange.getMax() != -1.0f;
    }

    /**
     * グラフを表示する
     * @param canvas キャンバス
     */
    public void drawPlot(Canvas canvas) {
        // Skips everything until data is ready; the second-axis scale is applied before the plot
        // page draws its background.
        if (canvas == null || graphData.isReady() == false) {
            return;
        }

        applyScale();

        if (plotPage != null) {
            plotPage.drawBackground(canvas, drawContext);
        }
    }

    /**
     * 時間管理マネージャをセットする
     * @param timeMng マネージャ
     */
    public void setTimeManager(GraphTimeMng timeMng) {
        // The time manager lives in the shared context, where the plot page reads it.
        drawContext.setTimeMng(timeMng);
    }

    /**
     * ページ描画オブジェクトを初期化する
     */
    public void createPlotPage() {

        if (plotPage != null) {
            plotPage = null;
        }

        // One page class per data kind; kinds 28 and 29 use a single-sleep page when endIndex is
        // 4, and unmapped kinds leave plotPage null, which every draw method checks for.
        switch (graphParams.startIndex) {
            case 0:
            case 1:
                plotPage = new GraphPlotPageBloodPressure(drawContext);
                break;

            case 3:
            case 10:
            case 11:
            case 30:
            case 31:
            case 33:
                plotPage = new GraphPlotPageLine(drawContext);
                break;

            case 4:
            case 5:
            case 12:
            case 34:
            case 35:
                plotPage = new GraphPlotPageLineWithClass(drawContext);
                break;

            case 6:
            case 7:
            case 8:
            case 9:
                plotPage = new GraphPlotPageBodyParts(drawContext);
                break;

            case 13:
            case 14:
                plotPage = new GraphPlotPageBloodGlucose(drawContext);
                break;

            case 28:
            case 29:
                if (graphParams.endIndex == 4) {
                    plotPage = new GraphPlotPage1Sleep(drawContext);
                } else {
                    plotPage = new GraphPlotPageSleep(drawContext);
                }
                break;

            case 32:
                plotPage = new GraphPlotPageSpO2(drawContext);
                break;

            case 15:
            case 17:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                plotPage = new GraphPlotPageSteps(drawContext);
                break;
            case 16:
            case 18:
                plotPage = new GraphPlotPageStepsSub(drawContext);
                break;

            case 26:
                plotPage = new GraphPlotPageTemperature(drawContext);
                break;

            default:
                // 未定義のデータ種別
                DebugLog.logErrorMessage(tag, "setPagePlotter() mDataKind is unknown.");
                plotPage = null;
        }
    }

    /**
     * オフセットを設定する
     * @param offset オフセット
     */
    public void setOffsetX(int offset) {
        // Stored straight into graphParams for the plot page to read through the context.
        graphParams.offsetX = offset;
    }

    /**
     * レイアウトを更新する
     * <br>引数のサイズでレイアウトを更新する。手動Y軸範囲が無い場合には、スケールの初期値を作成する
     *
     * @param viewHeight ビューの高さ
     */
    public void updateLayout(int viewHeight) {

        //睡眠か、活動量グラフか判断する
        if (GraphUtil.isViewScreenHidden(graphParams.startIndex, graphParams.endIndex)) {
            drawContext.bottomMargin = (int) (viewHeight * 0.74f);
            drawContext.viewHeight = viewHeight;
            return;
        }


        GraphAxisRange axisRange = resolveAxisRange();

        // A set range drives the scale; otherwise defaults are recomputed from the data kind and
        // newest value.
        if (axisRange != null && axisRange.getMax() != -1.0f) {
            calcCustomYAxis(axisRange);
        } else {
            calcYAxisScale();
        }

        // Must run after the scale is set, since it divides the grid height by the grid count
        // minus one.
        layoutGraphArea(viewHeight);
    }

    /**
     * Y軸のスケールを計算する
     */
    public void calcYAxisScale() {
        // Always recomputes the range first, so yAxisMin and yAxisMax reflect defaults, not any
        // manual range.
        initYAxisRange();

        int dValueRange128;
        // Grid line count is fixed per kind and unit; the step is chosen to cover the span with
        // it.
        dValueRange128 = GraphDefs.getYGridLineNum(graphParams.startIndex, graphParams.offsetY);

        double dValueRange512;
        dValueRange512 = yAxisMax - yAxisMin;
        // Without a newest value, the axis starts at the truncated minimum.
        double ifirst = (int) yAxisMin;

        double v_smallstep;

        // Decimal-grid kinds centre on the newest value: it is rounded to the step, then half the
        // intervals are subtracted.
        if (GraphUtil.isDataKindOfDecimalYGrid2(graphParams.startIndex)) {
            if (dValueRange512 <= 0) {
                v_smallstep = 1;
            } else {
                v_smallstep = AxisIntervals.getTickStep(dValueRange512, dValueRange128 - 2);
                if (v_smallstep <= 0) {
                    v_smallstep = 0.1;
                }
            }
            if (graphData.lastContainer != null) {
                double mediumValue = convertValueUnit(
                        (int) graphData.lastContainer.value,
                        graphData.lastContainer.exponent);
                double offset = (dValueRange128 - 1) / 2;
                // E.g. 7 lines give an integer offset of 3; value 65.3 and step 0.5 give
                // round(130.6) × 0.5 − 1.5 = 64.0.
                ifirst = Math.round(mediumValue / v_smallstep) * v_smallstep - (offset * v_smallstep);
            }
            if (ifirst < 0) {
                ifirst = 0;
            }
        } else {
            switch (graphParams.startIndex) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 34:
                    double bodyCompositionSmallstep;
                    // Step is the span divided by intervals, rounded up, e.g. span 10 with 6 lines
                    // gives 2.
                    bodyCompositionSmallstep = Math.ceil(
                            dValueRange512 / (dValueRange128 - 1));
                    if (bodyCompositionSmallstep <= 0) {
                        bodyCompositionSmallstep = 1;
                    }

                    v_smallstep = bodyCompositionSmallstep;
                    if (graphData.lastContainer != null) {
                        double mediumValue_bodycomposition;
                        mediumValue_bodycomposition
                                = (int) Math.round(
                                    convertValueUnit(
                                        (int) graphData.lastContainer.value,
                                        graphData.lastContainer.exponent));
                        // Start is half the intervals (integer division) below the newest value,
                        // e.g. 70 − 2 × 2 = 66.
                        double baseline = mediumValue_bodycomposition
                                - ((dValueRange128 - 1) / 2) * bodyCompositionSmallstep;

                        ifirst = (int) baseline;
                    }

                    // Kind 11 rounds its start down to a multiple of 100, e.g. 1234 becomes 1200.
                    if (graphParams.startIndex == 11) {
                        ifirst = ((int) ifirst / 100) * 100;
                    }

                    if (ifirst < 0) {
                        ifirst = 0;
                    }
                    break;

                default:
                    // Step kinds use a fixed step from GraphDefs; others derive a tick step from
                    // the span and grid count.
                    if (GraphUtil.isDataKindOfSteps2(graphParams.startIndex)) {
                        v_smallstep = Float.parseFloat(GraphDefs
                                .getYGridDefaultValStr(graphParams.startIndex, graphParams.offsetY, graphParams.endIndex));
                    } else {
                        v_smallstep = AxisIntervals.getTickStep(dValueRange512, dValueRange128);
                        if (v_smallstep <= 0) {
                            v_smallstep = 1;
                        }
                    }
                    break;

            } //switch

        }

        // v_smallstep : 1目盛りの値
        gridStep = v_smallstep; // 次回更新のための保存
        // The grid count is set directly, so the top label start + (count − 1) × step need not
        // equal yAxisMax.
        drawContext.setScale(dValueRange128);

        drawContext.startValue = ifirst;
        drawContext.valueRange = gridStep;
    }

    /**
     * サイズ変更時にレイアウトを更新する
     * <br>ビューサイズを設定しなおす
     *
     * @param newHeight 新しい高さ
     */
    public void resizeLayout(int newHeight) {
        // Saved for refresh, which relayouts only when a height is known.
        this.viewHeight = newHeight;

        //活動量・睡眠か、活動量・睡眠以外か判断する
        if (GraphUtil.isViewScreenHidden(graphParams.startIndex, graphParams.endIndex)) {
            drawContext.bottomMargin = (int) (this.viewHeight * 0.74f);
            drawContext.viewHeight = newHeight;
            return;
        }

        GraphAxisRange axisRange = resolveAxisRange();

        if (axisRange != null && axisRange.getMax() != -1.0f) {
            calcCustomYAxis(axisRange);
        } else {
            // Without a set range only the grid count is refreshed; start value and step are kept
            // from the last calculation.
            int gridCount = GraphDefs.getYGridLineNum(graphParams.startIndex, graphParams.offsetY);
            drawContext.setScale(gridCount);
        }

        layoutGraphArea(newHeight);

        // 保存済みの目盛り間隔を反映する
        drawContext.valueRange = gridStep;
    }

    /**
     * グラフのスケールを作成する
     */
    public void applyScale() {
        // Only kinds 0 and 1, the blood-pressure pages, get a second-axis scale; all others return
        // at once.
        int dataKind = graphParams.startIndex;

        if ((dataKind != 0)
                && (dataKind != 1)) {
            return;
        }

        GraphAxisRange axisRange = resolveAxisRange();

        if (axisRange != null && axisRange.getMax() != -1.0f) {
            applyAutoScale(axisRange);
        } else {
            applyDefaultScale();
        }
    }

    /**
     * 背景をクリアする
     * @param canvas Canvas
     */
    protected void clearCanvas(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        // CLEAR with colour 0 sets every pixel to fully transparent.
        final PorterDuff.Mode mode = PorterDuff.Mode.CLEAR;
        canvas.drawColor(0, mode);
    }

    /**
     * グラデーションを描く（下）
     * @param canvas Canvas
     * @param view   View
     */
    protected void drawGradationLower(Canvas canvas, View view) {
        if ((canvas == null) || (view == null)) {
            return;
        }

        // Fills solid white from 12dp below the grid bottom to the canvas bottom, then fades in
        // above it.
        int bottom = drawContext.bottomMargin;

        int height = (int) (scale * 12.0f + 0.5f);
        int width = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        int baseY = canvasHeight - bottom;
        Paint paint = new Paint();
        int baseAlpha = 0;
        float posY;

        paint.setColor(Color.WHITE);

        canvas.drawRect(0, baseY + height, width, canvasHeight, paint);

        int span;
        // Alpha rises by 255 / height per line (integer division), e.g. height 24 gives steps of
        // 10 from 0 to 230.
        span = 255 / height;

        int posYBase = baseY + 3;
        for (int i = 0; i < height; i++) {
            // Alpha shifted into the top byte over white gives ARGB white with that alpha.
            paint.setColor(baseAlpha << 24 | 0x00ffffff);
            posY = posYBase + i;
            canvas.drawLine(0, posY, width, posY, paint);
            baseAlpha = baseAlpha + span;
        }
    }

    /**
     * グラデーションを描く（上）2
     * @param canvas Canvas
     * @param view   View
     */
    protected void drawGradationUpper2(Canvas canvas, View view) {
        if ((canvas == null) || (view == null)) {
            DebugLog.logDebugLogcat(tag, "drawGradationUpper() canvas or view = null -> return...");
            return;
        }

        int width = canvas.getWidth();
        // Computes the offset on demand if no grid has been drawn yet.
        if (upperOffset == 0) {
            updateUpperOffset(canvas.getHeight());
        }

        // Solid white covers everything above upperOffset − 12dp; fade lines then go upward from 3
        // px above the top grid line, more opaque further from the grid.
        int baseY = upperOffset - (int)(scale * 12.0f + 0.5f);
        int baseAlpha = 0;
        float posY;

        int height = (int)(scale * 12.0f  + 0.5f);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, baseY, paint);

        int span = 255 / height;
        int posYBase = upperOffset - 3;
        for (int i = 0; i < height; i++) {
            paint.setColor(baseAlpha << 24 | 0x00ffffff);
            posY = posYBase - i;
            canvas.drawLine(0, posY, width, posY, paint);
            baseAlpha = baseAlpha + span;
        }
    }

    /**
     * 背景を描く
     * @param canvas Canvas
     * @param view   View
     */
    public void drawBackground(Canvas canvas, View view) {
        if ((canvas == null) || (view == null)) {
            return;
        }

        //睡眠か活動量か判断する
        if (GraphUtil.isViewScreenHidden(graphParams.startIndex, graphParams.endIndex)) {
            drawSleepGrid(canvas, view);
        }
        // 睡眠か活動量以外のとき
        else {
            drawHorizontalGrid(canvas, view);           // 罫線表示
            if (plotPage != null) {
                plotPage.drawUnderlay(canvas, view, drawContext);   // グラフ描画
            }
        }
    }

    /**
     * ラベルを描く
     * @param canvas Canvas
     * @param width graphCanvasWidth
     * @param height GraphCanvasHeight
     */
    public void drawLabels(Canvas canvas, int width, int height) {
        if (canvas == null) {
            return;
        }

        //活動量・活動量表示下　か否かを判断する
        if (GraphUtil.isViewScreenHidden(graphParams.startIndex, graphParams.endIndex)) {
            drawThreeLevelLabels(canvas, width, height);
        } else {
            drawYAxisLabels(canvas, width, height);           // Y軸のラベル
            if (plotPage != null) {
                plotPage.drawLabels(canvas, axisTextPaint, drawContext);  // グラフ描画毎のラベル
            }
        }
    }

    /**
     * Y軸スケールを描く
     * @param canvas Canvas
     */
    public void drawLeftAxisLabels(Canvas canvas) {
        // Draws the second axis at the left from rangeMin (start) and rangeMax (step) set by
        // applyScale, using the primary grid count and spacing so labels sit on the same lines,
        // e.g. start 40, step 20 and 7 lines give 40 to 160.
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        int yItems = drawContext.getScaleInt();
        double minValue = drawContext.rangeMin;
        double rangeValue128 = drawContext.rangeMax;
        double pixelsPerUnit = drawContext.pixelsPerUnit;
        int baseY = drawContext.bottomMargin;

        int textSize = (int) (13.0f * scale + 0.5f);
        int minFontSize = (int) (10.0f * scale + 0.5f);
        int margin_left = (int) (w * 0.10000000149011612);

        axisTextPaint.setTextSize(textSize);
        axisTextPaint.setColor(0xFF6C6C6C);

        axisTextPaint.setTextAlign(Paint.Align.LEFT);
        // Always formatted as kind 2 with unit 0, whatever the primary kind.
        String displayFormat = GraphDefs.getFormatStrForDataKind(2, 0, graphParams.endIndex);

        DecimalFormat decimalFormat = new DecimalFormat(displayFormat);
        double dMax = minValue + (yItems - 1) * rangeValue128;

        String maxVal = decimalFormat.format(dMax);
        Rect baseRect = new Rect();
        axisTextPaint.getTextBounds(maxVal, 0, maxVal.length(), baseRect);

        // The text shrinks one pixel at a time, down to minFontSize.
        while ((baseRect.width() >= w * 0.9f) && (textSize > minFontSize)) {
            textSize--;
            axisTextPaint.setTextSize(textSize);
            axisTextPaint.getTextBounds(maxVal, 0, maxVal.length(), baseRect);
        }

        // Labels are left-aligned at 10% of the width, each centred on its grid line by half the
        // text height.
        for (int i = 0; i < yItems; i++) {
            double dVal = minValue + i * rangeValue128;
            String srtVal = decimalFormat.format(dVal);
            float posY = (float) (h - baseY - i * pixelsPerUnit + baseRect.height() / 2);
            canvas.drawText(srtVal, margin_left, posY, axisTextPaint);
        }
    }

    /**
     * Synchronized so concurrent refreshes do not interleave layout and scale updates;
     * invalidation is posted so the views are redrawn on the handler's thread.
     */
    public synchronized void refresh() {
        if (viewHeight > 0) {
            updateLayout(viewHeight);
        }
        applyScale();

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if ((null != graphParams) && (null != graphParams.graphView)) {
                        GraphViewScreen currentScreen = graphParams.graphView.getCurrentScreen();
                        if (null != currentScreen) {
                            // Both header and footer must exist before either is invalidated.
                            if ((currentScreen.headerView != null) && (currentScreen.footerView != null)) {
                                currentScreen.headerView.invalidate();
                                currentScreen.footerView.invalidate();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Drops data, context, plot page and paints; the context and plot page are told to clear their
     * own references first.
     */
    public void release() {
        this.graphData = null;

        if (this.drawContext != null) {
            this.drawContext.clearReferences();
        }
        this.drawContext = null;

        if (plotPage != null) {
            plotPage.release();
        }
        plotPage = null;

        axisTextPaint = null;
        measurePaint = null;
        valuePaint = null;
        unitPaint = null;
        labelPaint = null;
    }

    /**
     * Null after release.
     */
    public GraphDrawContext getDrawContext() {
        return drawContext;
    }
}
