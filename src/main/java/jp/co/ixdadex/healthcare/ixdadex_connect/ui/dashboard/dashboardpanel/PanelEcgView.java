/*
 * Dashboard panel for ECG readings. initViews inflates the layout and appends an EcgMiniGraph, and
 * the view getters hand header and content views to DefaultPanelView. bind runs the base binding
 * first, then updates the irregular-heartbeat icon and the analysis-result texts. setGraphData
 * pads the integer series to seven slots before handing it to the graph. onDimensionsChanged picks
 * the container height from the panel's grid height and, in one case, waits until the first
 * analysis text has been laid out. Every getter and update method dereferences binding, which only
 * initViews assigns, so initViews has to run first.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DashboardPanelEcgBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph.EcgMiniGraph;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.EcgUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class PanelEcgView extends DefaultPanelView {
    private static final String TAG = DebugLog.describeClass(PanelEcgView.class);

    /**
     * Assigned only in initViews, and every getter and update method dereferences it, so none of
     * them can run before inflation.
     */
    protected DashboardPanelEcgBinding binding;

    // Graph
    private EcgMiniGraph graph;
    public PanelEcgView(Context context) {
        super(context);
    }

    // ========== [Member View Getter] ==========
    @Override
    protected LinearLayout getFirstValueLayout() {
        return binding.partsHeader.leftContainer;
    }

    @Override
    protected LinearLayout getWeekdayLayout() {
        return binding.miniGraphDaysOfWeek.getRoot();
    }

    @Override
    protected LinearLayout getGraphContainer() {
        return binding.graphLayout;
    }

    @Override
    protected ImageView getColorIconView() {
        return binding.arrowImage;
    }

    @Override
    protected String getPanelKey() {
        return TAG;
    }

    @Override
    protected TextView getDateView() {
        return binding.partsHeader.dateText;
    }

    /**
     * The first value goes into the content titleText, which is a different view from the header
     * titleText returned by getIndexNameView.
     */
    @Override
    protected TextView getFirstValueView() {
        return binding.titleText;
    }

    @Override
    protected TextView getFirstUnitView() {
        return binding.unitText;
    }

    @Override
    protected ImageView getBadgeView() {
        return binding.partsHeader.secondIcon;
    }

    @Override
    protected ImageView getIndexIconView() {
        return binding.partsHeader.firstIcon;
    }

    @Override
    protected LinearLayout getUnitLayout() {
        return binding.partsHeader.rightContainer;
    }

    @Override
    protected TextView getIndexNameView() {
        return binding.partsHeader.titleText;
    }
    // ==========================================
    // ========== [Initialization & Life Cycle Methods] ==========
    @Override
    public void bind(DashboardPanelDispInfo info) {
        super.bind(info);
        setEcgPartsValue(info);
    }

    /**
     * A height of 3 maps to panel_height_ecg and 2 to panel_height_saturation. Any other value
     * maps to panel_height_ecg1, which may later grow to panel_height_ecg2. widthDp is not read.
     */
    @Override
    public void onDimensionsChanged(int widthDp, int heightDp) {
        ViewGroup.LayoutParams params;

        // The same LayoutParams object is changed here and, in the single-row case, again inside
        // the layout listener, so the later change replaces the height set below.
        params = binding.containerLayout.getLayoutParams();

        if (heightDp == 3) {
            int pixelHeight = Utility.getPixelDimension(getContext(), R.dimen.panel_height_ecg);
            params.height = pixelHeight;

        } else if (heightDp == 2) {
            int pixelHeight = Utility.getPixelDimension(getContext(), R.dimen.panel_height_saturation);
            params.height = pixelHeight;

        } else {
            int pixelHeight = Utility.getPixelDimension(getContext(), R.dimen.panel_height_ecg1);
            params.height = pixelHeight;

            // Use the taller height when the analysis result takes 2 lines
            final TextView analysisResultText = binding.summaryLayout.findViewById(R.id.dashboard_panel_ecg_content_text0);

            // getLineCount depends on the measured layout, so the check waits for the next global
            // layout pass instead of reading it now.
            ViewTreeObserver vto = analysisResultText.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed first so the check runs once per onDimensionsChanged
                    // call; each call registers a fresh listener.
                    analysisResultText.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Exactly two lines switches to panel_height_ecg2. One line, or three or more
                    // lines, keeps panel_height_ecg1.
                    if (analysisResultText.getLineCount() == 2) {
                        int pixelHeight = Utility.getPixelDimension(getContext(), R.dimen.panel_height_ecg2);
                        params.height = pixelHeight;
                        binding.containerLayout.setLayoutParams(params);
                    }
                }
            });

        }

        // Applied at once in every branch. In the single-row case this sets panel_height_ecg1
        // first, and the listener may replace it after layout.
        binding.containerLayout.setLayoutParams(params);
    }

    @Override
    protected void initViews(Context context) {
        // Inflated with attachToParent true, so the layout becomes a child of this panel and
        // binding holds its views.
        binding = DashboardPanelEcgBinding.inflate(LayoutInflater.from(context), this, true);

        // Create custom graph and add to layout
        graph = new EcgMiniGraph(context);
        // Passes 0 as the second argument, whereas PanelBodyTemperatureView passes a
        // margin_size_10 pixel value to the same call.
        addRowView(graph,0);
    }

    @Override
    public void setAlphaValue(float[] alphaValues) {
        super.setAlphaValue(alphaValues);
        // Apply fade animation
        if (alphaValues.length > 0) {
            // Only the first alpha value is used. An empty array leaves leftLayout's alpha as the
            // base call left it.
            float transition = alphaValues[0];
            binding.leftLayout.setAlpha(transition);
        }
    }
    // ===========================================================

    /**
     * Set graph data
     * Implementation depends on each class
     * @param info PanelDispInfo
     */
    @Override
    protected void setGraphData(DashboardPanelDispInfo info) {
        // Get data to display in the graph - the latest 7 records
        List<Integer> chartValue = new ArrayList<>(info.getEcgGraphValues());

        // size is taken before padding, so updateDaysOfWeek only learns whether real data exists,
        // and the -1 fillers never count.
        int size = chartValue.size();

        // Set text for days of week under x-axis
        updateDaysOfWeek(size > 0, info);

        // Pad the front with -1 (no data) up to 7 records
        if (size < 7) {
            // Each insert goes to index 0, so real values end up in the last slots: with three
            // values a, b, c the list becomes -1, -1, -1, -1, a, b, c. Lists of seven or more pass
            // through unchanged.
            for (int i = 0; i < 7 - size; i++) {
                // Add -1 to chart's value (no data)
                chartValue.add(0, -1);
            }
        }

        // Set data to the graph
        graph.setData(chartValue);

        // Force the chart to redraw
        graph.invalidate();
    }

    /**
     * The order of checks matters: the irregular value is examined before the main value text, so
     * an irregular value of "200" or "-" hides the icon even when ECG data exists. The analysis
     * texts are updated in every case.
     */
    private void setEcgPartsValue(DashboardPanelDispInfo info) {
        // Irregular value 200 or "-": hide the indicator
        if (info.getHeartRateIrregularValue() != null && info.getHeartRateIrregularValue().equals(String.valueOf(200))) {
            // Compared as a string against "200". A null irregular value skips both of the first
            // two checks.
            setIrregularIndicatorVisible(false);
        } else if (info.getHeartRateIrregularValue() != null && info.getHeartRateIrregularValue().equals("-")) {
            setIrregularIndicatorVisible(false);
        }
        // There is no ecg data and no heartbeat irregular detection data
        else if (info.getValueText().equals("-") && !info.hasIrregularDetectionData()) {
            // Hidden here only when the value text is exactly "-" and there is no
            // irregular-detection data.
            setIrregularIndicatorVisible(false);

        }
        // Others, display irregular heartrate data
        else {
            // Display
            setIrregularIndicatorVisible(true);
            // The icon is made visible before its image is chosen. If no image is found, the icon
            // keeps its previous image.
            setEcgIrregularBarColor(info.getHeartRateIrregularValue());
        }

        // Set latest result of ECG data
        setEcgAnalysisResultTexts(info.getEcgResultInfo());
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden icon gives up its space in summaryLayout.
     */
    private void setIrregularIndicatorVisible(boolean isVisible) {

        // Get irregular icon
        ImageView irregularIcon = binding.summaryLayout.findViewById(R.id.dashboard_panel_ecg_content_irregular_icon);
        // Show or hide the indicator
        if (isVisible) {
            irregularIcon.setVisibility(View.VISIBLE);
        } else {
            irregularIcon.setVisibility(View.GONE);
        }

    }

    /**
     * analysisResult[1] decides the mode. Null shows only analysisResult[0] in text0; otherwise up
     * to three entries go to text1 to text3. Index 1 is read unconditionally, so the array needs
     * at least two elements.
     */
    private void setEcgAnalysisResultTexts(String[] analysisResult) {
        final TextView analysisText0 = binding.summaryLayout.findViewById(R.id.dashboard_panel_ecg_content_text0);
        final TextView[] analysisTexts = new TextView[]{
                binding.summaryLayout.findViewById(R.id.dashboard_panel_ecg_content_text1),
                binding.summaryLayout.findViewById(R.id.dashboard_panel_ecg_content_text2),
                binding.summaryLayout.findViewById(R.id.dashboard_panel_ecg_content_text3)
        };

        if (analysisResult[1] == null) {
            // Display the single analysis result
            analysisText0.setText(analysisResult[0]);
            analysisText0.setVisibility(View.VISIBLE);

            // Hide the other result texts
            for (int i = 0; i < 3; i++) {
                // The loop bound of 3 matches the fixed size of analysisTexts.
                analysisTexts[i].setVisibility(View.GONE);
            }
        } else {
            // Hide the single analysis result
            analysisText0.setText("");
            // text0 is also the view whose line count onDimensionsChanged checks when choosing the
            // single-row height.
            analysisText0.setVisibility(View.GONE);

            for (int i = 0; i < analysisTexts.length; i++) {

                // Slots beyond the array are hidden. For {"A", "B"}, text1 and text2 show A and B
                // and text3 is GONE. An empty or null entry is also hidden.
                if (i < analysisResult.length) {
                    String text = analysisResult[i];

                    if (TextUtils.isEmpty(text)) {
                        // The text is still written when empty, so text from an earlier bind does
                        // not linger in the hidden view.
                        analysisTexts[i].setText(text);
                        analysisTexts[i].setVisibility(View.GONE);
                    } else {
                        analysisTexts[i].setText(text);
                        analysisTexts[i].setVisibility(View.VISIBLE);
                    }
                } else {
                    // hide
                    analysisTexts[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Parses the irregular value as an integer and looks it up in EcgUtil.iconMap. When there is
     * no entry, the icon keeps whatever image it had.
     */
    private void setEcgIrregularBarColor(String heartRateIrregular) {
        // Set shape and color of irregular indicator
        Integer ecgIconRes = EcgUtil.iconMap.get(Integer.parseInt(heartRateIrregular));

        if (ecgIconRes != null) {
            ImageView irregularIcon = binding.summaryLayout.findViewById(R.id.dashboard_panel_ecg_content_irregular_icon);
            irregularIcon.setImageResource(ecgIconRes);
        }
    }
}
