/*
 * Weight dashboard panel that adds a single-line mini graph under the base multi-value layout and
 * marks a target value on it. initViews creates the graph, adds it as a padded row and keeps that
 * padding in graphMargin. setGraphData pads the values to seven points, derives the target from
 * two user profile log records, and passes both to the graph. It then registers a one-shot layout
 * listener that calls updateTargetLabel, which reads the target back from the graph and places a
 * text label at the matching Y position. bind separately shows or hides the secondary unit views
 * according to the region setting.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph.SingleLineMiniGraph;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.ConvertDataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UnitFigures;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * <pre>
 * Panelを表示するView
 * 体重用の表示
 * </pre>
 */
public class PanelWeightView extends PanelMultipleValueHorizontalView {

    /** logcat出力用にクラス名取得 */
    private static final String logTag39 = DebugLog.describeClass(PanelWeightView.class);

    /** 体重の推移を表示するミニグラフ */
    private SingleLineMiniGraph miniGraph;

    /** ミニグラフのマージン(px) */
    private int graphMargin;

    public PanelWeightView(final Context context) {
        super(context);
    }

    @Override
    protected LinearLayout getWeekdayLayout() {
        // The base class puts its weekday labels into the root of the binding's miniGraph include.
        return binding.miniGraph.getRoot();
    }

    @Override
    protected LinearLayout getGraphContainer() {
        return binding.graphLayout;
    }

    @Override
    public void bind(DashboardPanelDispInfo dispInfo) {
        // super.bind runs first, so the visibility set below is what remains for these three
        // views.
        super.bind(dispInfo);

        // 地域設定が8224の場合のみ表示
        int regionUnitType = DataUtil.getAppSettingValue(2);
        // Only region setting 8224 shows the spacer, subtitle and secondary unit. Any other value
        // uses GONE, so those views also take no layout space.
        if (regionUnitType == 8224) {
            binding.spacer.setVisibility(View.VISIBLE);
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.secondaryUnitText.setVisibility(View.VISIBLE);
        } else {
            binding.spacer.setVisibility(View.GONE);
            binding.subtitleText.setVisibility(View.GONE);
            binding.secondaryUnitText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initViews(final Context context) {
        super.initViews(context);

        binding.graphLayout.setVisibility(View.VISIBLE);

        // Miniグラフ描画部分の追加
        miniGraph = new SingleLineMiniGraph(context);
        int padding = Utility.getPixelDimension(context, R.dimen.panel_multi_value_vertical_row_marker_vertical_component);
        // The same pixel value used as row padding is stored so updateTargetLabel can shift the
        // label down by it.
        graphMargin = padding;
        addRowView(miniGraph, padding);
    }

    /**
     * Static accessors let the anonymous layout listener in setGraphData reach the graph and the
     * label update through a plain PanelWeightView reference.
     */
    static SingleLineMiniGraph getMiniGraph(PanelWeightView mView) {
        return mView.miniGraph;
    }

    static void refreshTargetLabel(PanelWeightView view) {
        view.updateTargetLabel();
    }

    /**
     * 目標マーカーを更新
     */
    private void updateTargetLabel() {
        // Old labels are cleared first, so a repeated call replaces the label instead of stacking
        // another one.
        removeTargetTextViews();
        // The target is the value setGraphData passed to setDataWithTarget.
        Float target = (Float) miniGraph.getTarget();
        float targetValue = target;
        // -1は目標値なし
        if (targetValue != -1.0f) {
            int settingRegion = DataUtil.getAppSettingValue(2);
            String figurePattern = UnitFigures.LB_FIGURE.getFormat();
            // Region 8195 formats with KG_FIGURE; every other value keeps LB_FIGURE.
            if (settingRegion == 8195) {
                figurePattern = UnitFigures.KG_FIGURE.getFormat();
            }
            String text = String.format(figurePattern, target);

            // Converts the target to a Y coordinate and lifts it by half the line width. For
            // example, valueToY 40 with line width 4 gives 38.0.
            float targetPos = miniGraph.valueToY(targetValue) - (miniGraph.getTargetLineWidth() / 2.0f);
            // The label is WRAP_CONTENT, and its offset adds graphMargin. With a margin of 8, the
            // 38.0 above becomes 46.
            addTargetTextView(text, ViewGroup.LayoutParams.WRAP_CONTENT, (int)targetPos + graphMargin);
        }
    }

    @Override
    protected void setGraphData(DashboardPanelDispInfo dispInfo) {

        // 後の描画のためコピーを作成
        List<Float> values = new ArrayList<>(dispInfo.getIndexList());

        // グラフ描画部分
        int valueSize = values.size();

        // 曜日を更新
        updateDaysOfWeek((valueSize > 0), dispInfo);

        // 7個に満たない場合は先頭を無効値(-1)で埋める
        if (valueSize < 7) {
            // Each pass inserts at index 0, so the real values end up last. For example, [a,b,c,d]
            // becomes [-1,-1,-1,a,b,c,d].
            for (int i = 0; i < 7 - valueSize; i++) {
                values.add(0, -1.0f);
            }
        }

        // A target is computed only when the Target_Weight_OnOff record exists and its
        // getUpdateDate returns 1. Otherwise targetValue stays -1.
        UserProfileLogData selectTargetWeightOnOff = VitalDataManager.getInstance(getContext()).getUserProfileLogData("Target_Weight_OnOff");
        int opMode = DataUtil.getAppSettingValue(2);
        float targetValue = -1;
        if ((selectTargetWeightOnOff != null) && (selectTargetWeightOnOff.getUpdateDate() == 1)) {
            UserProfileLogData selectTargetWeight = VitalDataManager.getInstance(getContext()).getUserProfileLogData("Target_Weight");

            // The Target_Weight record's getUpdateDate result is used as the raw target value, and
            // must be above 0.
            if ((selectTargetWeight != null) && (selectTargetWeight.getUpdateDate() > 0)) {
                int sex = selectTargetWeight.getSex();
                int age = selectTargetWeight.getAge();

                // opMode 8224 uses convertWeightValue; other modes use convertWeightValueForRegion
                // with opMode and true. In both cases, a nonzero sex first passes the value
                // through normalizeValue.
                if(opMode == 8224){
                    long targetDataLbValue = selectTargetWeight.getUpdateDate();

                    if (sex != 0) {
                        targetValue = ConvertDataUtil.convertWeightValue(ConvertDataUtil.normalizeValue(targetDataLbValue, sex), age);
                    } else {
                        targetValue = ConvertDataUtil.convertWeightValue(targetDataLbValue, age);
                    }
                }else {
                    if(sex != 0) {
                        targetValue = ConvertDataUtil.convertWeightValueForRegion(ConvertDataUtil.normalizeValue(selectTargetWeight.getUpdateDate(), sex), age, opMode, true);
                    } else {
                        targetValue = ConvertDataUtil.convertWeightValueForRegion(selectTargetWeight.getUpdateDate(), age, opMode, true);
                    }
                }
            }
        }

        // Data and target are set together, and invalidate requests a redraw with them.
        miniGraph.setDataWithTarget(values, targetValue);
        miniGraph.invalidate();

        // Labels are cleared now because the new label is only added after the next layout pass.
        removeTargetTextViews();
        // レイアウト確定後に目標マーカーを配置する
        miniGraph.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener unregisters itself before updating, so it fires once. Each
                // setGraphData call registers a fresh listener.
                PanelWeightView.getMiniGraph(PanelWeightView.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                PanelWeightView.refreshTargetLabel(PanelWeightView.this);
            }
        });
    }
}
