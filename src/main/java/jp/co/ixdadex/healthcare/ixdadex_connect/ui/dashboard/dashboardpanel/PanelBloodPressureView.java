package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.dashboardpanel;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braze.support.StringUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.databinding.DashboardPanelBloodPressureBinding;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.DashboardActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard.DashboardPanelDispInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.dialog.MeasurementErrorDetectionDialog;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.minigraph.BloodPressureMiniGraph;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.DataUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.UIUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TalkbackUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Blood pressure panel. It shows systolic and diastolic values split from the latest value text, a
 * 7-slot bar graph with up to two target lines, and error icons. The two value texts shrink so
 * they fit beside the target labels.
 */
public class PanelBloodPressureView extends DefaultPanelView {

    /**
     * Also returned by getPanelKey, so whatever describeClass yields for this class identifies the
     * panel.
     */
    private static final String TAG = DebugLog.describeClass(PanelBloodPressureView.class);

    // view binding
    private DashboardPanelBloodPressureBinding binding;

    // graph
    private BloodPressureMiniGraph graph;

    public PanelBloodPressureView(Context context) {
        super(context);
    }

    // ========== [Member View Getter] ==========
    @Override
    protected LinearLayout getFirstValueLayout() {
        return binding.partsHeader.leftContainer;
    }

    @Override
    protected TextView getManualInputView() {
        return binding.partsHeader.secondDateText;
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
    protected ImageView getModeIconView() {
        return binding.partsHeader.fourthIcon;
    }

    @Override
    protected ImageView getColorIconView() {
        return binding.arrowImage;
    }

    @Override
    protected TextView getSecondValueView() {
        return binding.valueText;
    }

    @Override
    protected TextView getSecondUnitView() {
        return binding.unitTextSecondary;
    }

    @Override
    protected String getPanelKey() {
        return TAG;
    }

    @Override
    protected TextView getDateView() {
        return binding.partsHeader.dateText;
    }

    @Override
    protected TextView getFirstUnitView() {
        return binding.unitTextPrimary;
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
        // The indicators are recomputed on every bind. A panel rebound with data that has no
        // errors hides its icons again through the else branches.
        super.bind(info);
        updateIndicators(info);
    }

    @Override
    protected void initViews(Context context) {
        // Every getter above dereferences binding, so none of them may be used before this
        // inflation has run.
        binding = DashboardPanelBloodPressureBinding.inflate(LayoutInflater.from(context), this, true);

        // Create custom graph and add to layout
        graph = new BloodPressureMiniGraph(context);
        addRowView(graph, 0);
    }

    @Override
    public void setAlphaValue(float[] alphaValues) {
        super.setAlphaValue(alphaValues);
        // Apply fade animation
        if (alphaValues.length > 0) {
            // Only the first alpha is used. An empty array leaves these six views at their current
            // alpha.
            float transition = alphaValues[0];
            binding.timeText.setAlpha(transition);
            binding.dateText.setAlpha(transition);
            binding.titleText.setAlpha(transition);
            binding.unitTextPrimary.setAlpha(transition);
            binding.valueText.setAlpha(transition);
            binding.unitTextSecondary.setAlpha(transition);
        }
    }
    // ===========================================================

    /**
     * Set the first point's systolic and diastolic values
     *
     * @param info PanelDispInfo containing the latest BP value in the form "systolic/diastolic"
     */
    @Override
    protected void setFirstPoint(DashboardPanelDispInfo info) {
        String lastPoint = info.getValueText();
        // "-" is the no-data marker. Both value texts then show "-", whatever they held before.
        if (lastPoint == null || lastPoint.equals("-")) {
            // Display "-" when no data
            binding.timeText.setText("-");
            binding.titleText.setText("-");

        } else {
            // Separate at /
            final String[] separate = lastPoint.split("/");
            // For example, "120 / 80" splits into "120 " and " 80", which trim to "120" and "80".
            final String sys = separate[0].trim();

            if (separate.length == 2) {
                // Display systolic and diastolic
                binding.timeText.setText(sys);
                binding.titleText.setText(separate[1].trim());

            } else {
                binding.timeText.setText(sys);
                // Diastolic is shown as "-"
                binding.titleText.setText("-");
            }
        }
    }

    @Override
    protected void setGraphData(DashboardPanelDispInfo info) {
        // Get data to display in the graph - the latest 7 records
        List<float[]> chartValue = new ArrayList<>(info.getBloodPressureList());

        // The size is taken before padding, so updateDaysOfWeek learns whether any real record
        // exists.
        int size = chartValue.size();

        // Set text for days of week under x-axis
        updateDaysOfWeek(size > 0, info);

        // Pad the front with -1 (no data) up to 7 records
        if (size < 7) {
            // Inserting at index 0 keeps the real records at the right end. For example, 3 records
            // get 4 leading {-1, -1} slots. Lists of 7 or more are passed through unchanged.
            for (int i = 0; i < 7 - size; i++) {
                chartValue.add(0, new float[]{-1, -1});
            }
        }

        // Get target value from settings
        float systolicTarget;
        float diastolicTarget;
        // Check if target is on
        long targetBpSwitch = (long) Utility.getTargetSetting("Target_BP_OnOff");
        if (targetBpSwitch == 1) {

            // isLoaded() selects the Nocturnal target keys here and the darker bar colour below,
            // so the two choices stay in step.
            if (info.isLoaded()) {
                systolicTarget = Utility.getTargetSetting("Target_Nocturnal_SYS");
                diastolicTarget = Utility.getTargetSetting("Target_Nocturnal_DIA");
            } else {
                systolicTarget = Utility.getTargetSetting("Target_SYS");
                diastolicTarget = Utility.getTargetSetting("Target_DIA");
            }
        } else {
            if (info.isLoaded()) {
                // Default night value
                systolicTarget = Utility.getBpDefaultValue2(getContext(), "Target_Nocturnal_SYS");
                diastolicTarget = Utility.getBpDefaultValue2(getContext(), "Target_Nocturnal_DIA");
            } else {
                systolicTarget = Utility.getBpDefaultValue2(getContext(), "Target_SYS");
                diastolicTarget = Utility.getBpDefaultValue2(getContext(), "Target_DIA");
            }
        }

        // Set bar color
        int colorBP = (info.isLoaded()) ? 0xFF003153 : 0xFF005080;

        // Set data to the graph
        graph.setData(chartValue, new float[]{systolicTarget, diastolicTarget});

        // Set bar color
        graph.setColumnColor(colorBP);

        // Force the chart to redraw
        graph.invalidate();

        // Clear existing target line text views
        removeTargetTextViews();

        // Use ViewTreeObserver to ensure the layout has been completed
        graph.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Remove listener to avoid duplicate calls
                graph.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Position and add text for target line
                int targetWidth = computeTargetLinePosition();

                // Set font size for first data point
                setFirstPointTextSize(targetWidth);
            }
        });
    }

    /**
     * Calculate the position of the target line texts for UI placement.
     *
     * @return The value returned by the last added target text, or 0 if no target text was added
     */
    private int computeTargetLinePosition() {

        // Check unit before drawing target value
        final int bloodPressureUnit = DataUtil.getAppSettingValue(4);
        // Separate systolic and diastolic values
        final float[] targetValues = (float[]) graph.getTarget();
        // -2 marks "no label added yet". It is passed as the previous width for the first label
        // and turned into 0 below if no label is added.
        int targetWidth = -2;

        for (float targetValue : targetValues) {
            // A target of -1 means no line, so no label is added for it.
            if (targetValue != -1) {
                // Position appears slightly above the line -> subtract line width / 2
                int posX = (int) (graph.valueToY(targetValue) - (graph.getTargetLineWidth() / 2.0F));

                // Add text for target line; unit setting 20496 shows it without decimals
                if (bloodPressureUnit == 20496) {
                    // The int cast truncates, so 135.7 shows as "135". The other branch shows the
                    // float form, such as "135.0".
                    targetWidth = addTargetTextView(String.valueOf((int) targetValue), targetWidth, posX);
                } else {
                    targetWidth = addTargetTextView(String.valueOf(targetValue), targetWidth, posX);
                }
            }
        }

        // No target text was added
        if (targetWidth == -2) {
            targetWidth = 0;
        }
        return targetWidth;
    }

    // ========== [Font Size Adjustment for Data Text] ==========
    private void setFirstPointTextSize(int targetWidth) {

        // Get font size from the layout
        float sizeLarge = getResources().getDimensionPixelSize(R.dimen.dashboard_panel_bp_font_size_large);
        float sizeMedium = getResources().getDimension(R.dimen.dashboard_panel_bp_font_size_medium);
        float sizeSmall = getResources().getDimension(R.dimen.dashboard_panel_bp_font_size_small);

        // Medium overflows: display Small
        if (doesTextFit(sizeMedium, targetWidth)) {
            binding.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSmall);
            binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeSmall);
            return;
        }

        // Large overflows: display Medium
        if (doesTextFit(sizeLarge, targetWidth)) {
            binding.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeMedium);
            binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeMedium);
            return;
        }

        // Default view
        // Display Large
        binding.timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLarge);
        binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLarge);
    }

    /**
     * Check whether the data (systolic + separator + diastolic) overflows at the specific font size
     *
     * @param textSize - Set text size to check
     * @param targetWidth - Space taken by the target line texts; 0 = no target text
     * @return true - text does not fit: false - it fits
     */
    private boolean doesTextFit(float textSize, int targetWidth) {
        // Get views
        final TextView timeText = binding.timeText;
        final TextView titleText = binding.titleText;

        // Get width of text at the specific size
        float timeWidth = UIUtil.measureTextWidth(timeText, timeText.getText(), textSize);
        float titleWidth = UIUtil.measureTextWidth(titleText, titleText.getText(), textSize);
        // dateText is counted between the two values in dataWidth, together with one slash margin
        // on each side.
        float dateWidth = binding.dateText.getWidth();
        float viewWidth = binding.summaryLayout.getWidth();

        // Get padding value
        float slash = getResources().getDimensionPixelSize(R.dimen.margin_size_10);
        float paddingEnd = getResources().getDimensionPixelSize(R.dimen.margin_size_8);
        // Example: 60 + 10 + 8 + 10 + 40 = 128 px of data.
        float dataWidth = timeWidth + slash + dateWidth + slash + titleWidth;

        // Available width: view width - chart padding - target text space - end padding
        float actualWidth = viewWidth - getResources().getDimensionPixelSize(R.dimen.chart_padding_start) - targetWidth - paddingEnd;

        return dataWidth > actualWidth;
    }
    // ============================================================

    /**
     * Display measurement errors and status icon
     *
     * @param info PanelDispInfo holding item / error codes
     */
    private void updateIndicators(DashboardPanelDispInfo info) {
        ArrayList<Integer> items = info.getAlertList();
        ArrayList<Integer> rows = info.getErrorList();
        View contentLayout = binding.contentLayout;
        boolean isShown = false;
        ImageView itemErrorIcon = contentLayout.findViewById(R.id.dashboard_panel_content_bloodpressure_image_error);
        // Talkback
        String talkBackMessage = "";

        if (items != null && !items.isEmpty()) {
            itemErrorIcon.setVisibility(View.VISIBLE);
            itemErrorIcon.setImageResource(info.getAlertIconResId());
            isShown = true;
            // Talkback string
            if (items.contains(35)) {
                talkBackMessage = TalkbackUtil.getSimultaneousIrregularDescription();
            } else if (items.contains(6)) {
                talkBackMessage = TalkbackUtil.getIrregularDescription();
            }
        } else {
            itemErrorIcon.setVisibility(View.GONE);
        }

        ImageView errorIcon = contentLayout.findViewById(R.id.dashboard_panel_content_bloodpressure_icon_error);

        if (rows != null && !rows.isEmpty()) {
            errorIcon.setVisibility(View.VISIBLE);
            errorIcon.setImageResource(info.getErrorIconResId());
            isShown = true;

            // Talkback string
            if (StringUtils.isNullOrEmpty(talkBackMessage)) {
                talkBackMessage = TalkbackUtil.getMeasurementErrorDescription();
            } else {
                talkBackMessage += " , " + TalkbackUtil.getMeasurementErrorDescription();
            }

        } else {
            errorIcon.setVisibility(View.GONE);
        }

        // Set talkback text
        contentLayout.setContentDescription(talkBackMessage);

        if (isShown) {
            // The dialog receives the item and row lists captured from this bind, and it dismisses
            // itself through its close listener.
            contentLayout.setOnClickListener(v -> {
                MeasurementErrorDetectionDialog dialog = new MeasurementErrorDetectionDialog(
                        DashboardActivity.sInstance,
                        info.getScoreIndex());
                dialog.setOnCloseListener((dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
                dialog.setErrorLists(items, rows, 1);
                dialog.show(null);
            });
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            // The whole content area is hidden when neither icon is shown.
            contentLayout.setVisibility(View.GONE);

        }
    }
}
