/*
 * Draws the blood-pressure graph: for each item, range bars and then a line series, plus two
 * horizontal reference lines with matching value labels. The constructor loads the target-value
 * profile records once. drawLabels and drawUnderlay then choose their reference values the same
 * way: they start from a regional default range from getNormalRange2, and each side is replaced by
 * the user's stored systolic or diastolic target when the on/off profile record qualifies.
 * plotItem stores the item's data type in itemIndex before calling the two draw helpers, which
 * pass it to the plotters they create, so those helpers rely on plotItem having run first.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.View;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.RegionalConfig;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.UserProfileLogData;
import jp.co.ixdadex.healthcare.ixdadex_connect.provider.VitalDataManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.GraphActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphAxisRange;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDefs;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphParams;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphRecyclerItem;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphViewPage;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetHighLow;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.dataset.GraphDataSetLine;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot.GraphPlotBar;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.plot.GraphPlotLine;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.others.AppSettingItems;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Class for drawing graph for BloodPressure.
 *
 */
public  class GraphPlotPageBloodPressure extends 	GraphPlotTargetValuePageBase {

    private static final String logTag51 = DebugLog.describeClass(GraphPlotPageBloodPressure.class);

    /**
     * index
     */
    private int itemIndex = 0;
    /**
     * Instantiates a new graph plot page blood pressure.
     * @param graphDrawContext the graph draw context
     */
    public GraphPlotPageBloodPressure(GraphDrawContext graphDrawContext) {
        super(graphDrawContext);

        UserProfileLogData data;
        Context context ;

        // These are the profile keys to load: the on/off flag and the day targets always, and the
        // nocturnal pair only when GraphActivity reports a sub vital. The order here sets the
        // order of profileDataList.
        profileTypes.add("Target_BP_OnOff");
        profileTypes.add("Target_SYS");
        profileTypes.add("Target_DIA");
        if(GraphActivity.isSubVitalExist() == true) {
            profileTypes.add("Target_Nocturnal_SYS");
            profileTypes.add("Target_Nocturnal_DIA");
        }
        context  = IxdadexConnectApplication.getContext();
        for(String profileType : profileTypes){
            data = VitalDataManager.getInstance(context).getProfileLogData(profileType);
            // A profile with no stored record is logged and skipped, so profileDataList may hold
            // fewer entries than profileTypes, or none at all.
            if(data != null) {
                profileDataList.add(data);
            }else {
                DebugLog.logDebugLogcat(logTag51,"GraphPlotPageBloodPressure() profileType = "+profileType+" is null Profile");
            }
        }
        // The on/off record is picked back out of the loaded list by its key. drawLabels and
        // drawUnderlay read its update date to decide whether user targets override the regional
        // range.
        userProfileLog = Utility.getUserProfileLogData(profileDataList,"Target_BP_OnOff");
    }

    /**
     * Gets the low color.
     *
     * @param timeIndex the time index
     * @return the low color
     */
    private int getLowColor(final int timeIndex) {
        GraphUtil.getGraphMode(timeIndex);
        // Returns one fixed opaque colour for any time index; it is used for the diastolic label
        // and for both reference lines in drawUnderlay.
        return 0xffff9f9f;
    }

    /**
     * Gets the high color.
     *
     * @param timeIndex the time index
     * @return the high color
     */
    private int getHighColor(final int timeIndex) {
        GraphUtil.getGraphMode(timeIndex);
        // Returns one fixed opaque colour for any time index; it is used only for the systolic
        // label in drawLabels.
        return 0xffc93c3c;
    }

    /**
     * Gets the normal range.
     *
     * @param graphParams the graph params
     * @return the normal range
     */
    private GraphAxisRange getNormalRange2(GraphParams graphParams) {

        RegionalConfig regionalConfig;
        regionalConfig = ConfigManager.getInstance().getRegionalConfig();
        // Without a regional config there is no range, and both callers treat the null result as
        // "draw nothing".
        if (regionalConfig == null) {
            DebugLog.logErrorMessage(logTag51, "getNormalRange() regionalConfig is null.");
            return null;
        }
        boolean isNormalMode = false;

        // Graph mode 0, derived from the page's start index, selects the normal pair of bounds;
        // any other mode selects the alternate pair.
        int graphMode = GraphUtil.getGraphMode(graphParams.startIndex);
        if (graphMode == 0) {
            isNormalMode = true;
        }

        // When offsetY is 1, rate-style bounds are used (change rate, or tertiary/secondary), and
        // drawLabels prints these as decimals. Otherwise systolic/diastolic bounds are used and
        // printed as whole numbers.
        if (graphParams.offsetY == 1) {

            if (isNormalMode == true) {
                return new GraphAxisRange(regionalConfig.getChangeRateHigh(), regionalConfig.getChangeRateLow());
            } else {
                return new GraphAxisRange(regionalConfig.getTertiaryRate(), regionalConfig.getSecondaryRate());
            }

        } else {

            if (isNormalMode == true) {
                return new GraphAxisRange(regionalConfig.getSystolicLimit(), regionalConfig.getDiastolicLimit());
            } else {
                return new GraphAxisRange(regionalConfig.getSystolicMinimum(), regionalConfig.getDiastolicMinimum());
            }
        }
    }


    /**
     * Draw high low bars.
     *
     * @param graphViewPage the graph view page
     * @param dataset the dataset
     * @param graphMode the graph mode
     */
    private void drawHighLowBars(GraphViewPage graphViewPage, GraphDataSetHighLow dataset, int graphMode) {

        // An empty dataset is skipped. itemIndex must already hold the current item's data type.
        if (dataset.getCount() > 0) {
            new GraphPlotBar(drawContext,itemIndex).drawRangeBars(graphViewPage.getCanvas(), graphMode, dataset);
        }
    }

    /**
     * Draw line series.
     *
     * @param graphViewPage the graph view page
     * @param dataSetLine the data set line
     * @param graphMode the graph mode
     */
    private void drawLineSeries(GraphViewPage graphViewPage, GraphDataSetLine dataSetLine, int graphMode) {

        if (dataSetLine.getDataCount() > 0) {
            // The user-line drawer receives line style 2. Its mode argument is recomputed from the
            // value received as graphMode, which plotItem fills with its timeIndex.
            new GraphPlotLine(drawContext,itemIndex).drawLineForUser(graphViewPage.getCanvas(), 2, dataSetLine, GraphUtil.getGraphMode(graphMode));
        }
    }

    /**
     * Draw the labels on canvas.
     *
     * @param canvas the canvas
     * @param textPaint the paint
     * @param graphDrawContext the graph draw context
     */
    @Override
    public void drawLabels(Canvas canvas, TextPaint textPaint, GraphDrawContext graphDrawContext) {
        float startX = 0;
        // With no regional range, no label is drawn, the same guard as in drawUnderlay.
        GraphAxisRange normalRange = getNormalRange2(graphDrawContext.params);
        if (normalRange == null) {
            DebugLog.logErrorMessage(logTag51, "drawOnLeftYAxisView() normalRange is null.");
            return;
        }
        float rangeMax = normalRange.getMax();
        float rangeMin = normalRange.getMin();
        int highTextColor =  getHighColor(graphDrawContext.params.startIndex);
        int lowTextColor = getLowColor(graphDrawContext.params.startIndex);
        float topLine,bottomLine;
        double variation = 0.1f;
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        // The layout is refreshed for this canvas's height before any of the value-to-pixel
        // mapping below.
        graphDrawContext.draw.updateLayout(canvasHeight);
        // topLine is the highest y at which a label may be drawn. It is the top of the scaled plot
        // area, moved up 3 px and then up again by a bar allowance of 12 × defaultScale, rounded.
        // For example, height 500, bottomMargin 40, scale 5, pixelsPerUnit 20 and defaultScale 2
        // give (int)(500 − 40 − 80) − 3 = 377, and then 377 − 24.5 = 352.5.
        topLine = (int)(canvasHeight - drawContext.bottomMargin - (drawContext.getScale() - 1) * (float)drawContext.pixelsPerUnit) - 3;
         topLine = topLine -(12*defaultScale + (float)0.5);// Space for adding bar
        // bottomLine adds the same allowance below the bottom margin, so a label is drawn only
        // when its y lies within [topLine, bottomLine].
        bottomLine= (float) drawContext.viewHeight - drawContext.bottomMargin + 3 +(12*defaultScale + (float)0.5);// Space for adding bar
        // This per-mode multiplier is applied to every value before valueToY, matching
        // drawUnderlay so that each label sits on its reference line.
        float scale = GraphDefs.getDataValScale(graphDrawContext.params.startIndex, graphDrawContext.params.offsetY);
        float systolicYAxis = drawContext.valueToY(rangeMax * scale);
        float diastolicYAxis =  drawContext.valueToY(rangeMin * scale);
        float systolicValue = -1;
        float diastolicValue = -1;
        float[] sys_dia_array;
         // User targets apply only when the on/off record's update date equals 1. Graph mode 0
         // reads the day targets; other modes read the nocturnal ones.
         if (userProfileLog.getUpdateDate() == 1L) {
            AppSettingItems settingsType;
            if (GraphUtil.getGraphMode(graphDrawContext.params.startIndex) == 0) {
                settingsType = AppSettingItems.TARGET_BP_VALUE;
            } else {
                settingsType = AppSettingItems.TARGET_BP_NOCTURNAL_VALUE;
            }
            sys_dia_array = Utility.getTargetValuesForItem(IxdadexConnectApplication.getContext(), settingsType, profileDataList);
            // The returned array holds the diastolic target at index 0 and the systolic target at
            // index 1.
            systolicValue = sys_dia_array[1];
            diastolicValue = sys_dia_array[0];
        }
         // A systolic target above −1 moves the label and replaces rangeMax, so the printed text
         // is the target value. Otherwise the regional maximum stays.
         if (systolicValue > -1) {
             systolicYAxis = drawContext.valueToY(systolicValue * scale);
             rangeMax = systolicValue;
         }
        if (diastolicValue > -1) {
            diastolicYAxis = drawContext.valueToY(diastolicValue * scale);
        } else {
            // Without a diastolic target the regional minimum is copied in, so the label code
            // below can always print diastolicValue.
            diastolicValue = rangeMin;
        }
        // Draw range
        String strValue = "0";
        Rect bounds = new Rect();
        // Half the height of a "0" glyph is used to centre the text vertically on the line and to
        // size the white band drawn behind it.
        textPaint.getTextBounds(strValue, 0, 1, bounds);
        int offsetY = bounds.height() / 2;
        // Labels start 10% of the width in from the right edge; for example, a width of 200 gives
        // x = 200 − 20 = 180.
        int x = canvasWidth - (int)(canvasWidth * variation);
        // The systolic label is skipped when its line falls outside the allowed band.
        if (bottomLine >= systolicYAxis && topLine <= systolicYAxis) {
            Paint paint = new TextPaint(textPaint);
            paint.setColor(Color.WHITE);
            // A white strip across the full width, 2 × offsetY tall, is painted first so the text
            // sits on a cleared background.
            RectF rect = new RectF(startX, systolicYAxis - offsetY, canvasWidth, systolicYAxis + offsetY);
            canvas.drawRect(rect, paint);
            strValue = String.valueOf((int)rangeMax);
            // In rate mode the value is printed as a float, for example "1.5"; otherwise it is
            // truncated to an int.
            if (graphDrawContext.params.offsetY == 1) {
                strValue = String.valueOf(rangeMax);
            }
            paint.setColor(highTextColor);
            canvas.drawText(strValue, x, systolicYAxis + offsetY, paint);
        }
        // The diastolic label follows the same steps, using the low colour.
        if (bottomLine >= diastolicYAxis && topLine <= diastolicYAxis) {
            Paint paint = new TextPaint(textPaint);
            paint.setColor(Color.WHITE);
            RectF rect = new RectF(startX, diastolicYAxis - offsetY, canvasWidth, diastolicYAxis + offsetY);
            canvas.drawRect(rect, paint);
            strValue = String.valueOf((int)diastolicValue);
            if (graphDrawContext.params.offsetY == 1) {
                strValue = String.valueOf(diastolicValue);
            }
            paint.setColor(lowTextColor);
            canvas.drawText(strValue, x, diastolicYAxis + offsetY, paint);
        }
    }

    /**
     * Draw the underlay on canvas.
     *
     * @param canvas the canvas
     * @param viewGroup the view group
     * @param graphDrawContext the graph draw context
     */
    @Override
    public void drawUnderlay(Canvas canvas, View viewGroup, GraphDrawContext graphDrawContext) {

        // Nothing is drawn when no regional range is available.
        GraphAxisRange normalRange = getNormalRange2(graphDrawContext.params);
        if (normalRange == null) {
            DebugLog.logErrorMessage(logTag51, "drawOnGridView() normalRange is null.");
            return;
        }
        float rangeMax = normalRange.getMax();
        float rangeMin = normalRange.getMin();
        float startX = 0;
        GraphParams graphParams = graphDrawContext.params;
        // This holds the per-mode value multiplier, the same one that drawLabels calls scale.
        float maxValue = GraphDefs.getDataValScale(graphParams.startIndex, graphParams.offsetY);


        // The layout is updated to the view's height and the scale is applied before the valueToY
        // calls below, so values map against this view's size.
        graphDrawContext.draw.updateLayout(viewGroup.getHeight());
        graphDrawContext.draw.applyScale();

        float endX = startX + viewGroup.getWidth();
        float systolicYAxis = graphDrawContext.valueToY(rangeMax * maxValue);
        float diastolicYAxis = graphDrawContext.valueToY(rangeMin * maxValue);
         Paint paint = new Paint();
        paint.setColor(getLowColor(graphDrawContext.params.startIndex));
        paint.setStrokeWidth(GraphDefs.dpSize2b);
        float systolicValue = -1;
        float diastolicValue = -1;
        float[] sys_dia_array;
        // Targets are chosen as in drawLabels, but here any value other than −1 overrides the line
        // position. rangeMax and rangeMin are left as they are because no text is drawn here.
        if (userProfileLog.getUpdateDate() == 1L) {
            AppSettingItems settingsType;
            if (GraphUtil.getGraphMode(graphDrawContext.params.startIndex) == 0) {
                settingsType = AppSettingItems.TARGET_BP_VALUE;
            } else {
                 settingsType = AppSettingItems.TARGET_BP_NOCTURNAL_VALUE;
            }
            sys_dia_array = Utility.getTargetValuesForItem(IxdadexConnectApplication.getContext(), settingsType, profileDataList);
            systolicValue = sys_dia_array[1];
            diastolicValue = sys_dia_array[0];
        }
        if (systolicValue != -1) {
            systolicYAxis = graphDrawContext.valueToY(systolicValue * maxValue);
        }
        if (diastolicValue != -1) {
            diastolicYAxis = graphDrawContext.valueToY(diastolicValue * maxValue);
        }
        // Both lines use the low colour at GraphDefs.dpSize2b.
        canvas.drawLine(startX, systolicYAxis, endX, systolicYAxis, paint);
        canvas.drawLine(startX, diastolicYAxis, endX, diastolicYAxis, paint);
    }

    /**
     * Draw the axis on canvas.
     *
     * @param canvas the canvas
     * @param graphDrawContext the graph draw context
     */
    @Override
    public void drawAxisView(Canvas canvas, GraphDrawContext graphDrawContext) {
        // Drawing of the axis labels is delegated to the shared drawer.
        graphDrawContext.draw.drawLeftAxisLabels(canvas);
    }

    /**
     * Plot the page item.
     * @param graphViewPage GraphViewPage
     * @param graphRecyclerItem GraphRecyclerItem
     * @param timeIndex int
     */
    @Override
    public void plotItem(final GraphViewPage graphViewPage, final GraphRecyclerItem graphRecyclerItem, final int timeIndex) {
        // A disabled page draws nothing. Each null guard below also logs and returns without
        // drawing.
        if (enabled == false) {
            return;
        }

        if (graphViewPage == null) {
            DebugLog.logDebugLogcat(logTag51, "plotPage() Param error! graphViewPage = null");
            return;
        }
        if (graphRecyclerItem == null) {
            DebugLog.logErrorMessage(logTag51, "plotPage() Param error! pageItem = null");
            return;
        }
        if (drawContext == null) {
            DebugLog.logDebugLogcat(logTag51, "plotPage() mGraphDrawContext = null");
            return;
        }
        if (drawContext.graphData == null) {
            DebugLog.logDebugLogcat(logTag51, "plotPage() mGraphDrawContext.mGraphData = null");
            return;
        }
        // graphData must be a GraphDataBloodPressure here; otherwise the cast throws.
        GraphDataSetBloodPressure graphDataSetBloodPressure = ((GraphDataBloodPressure)drawContext.graphData).getDataSetBloodPressure(graphRecyclerItem, drawContext.params);
         // This is stored before the helpers run, because both build their plotters from
         // itemIndex.
         itemIndex = graphRecyclerItem.getDataType();
         GraphDataSetHighLow dataSetHighLow = graphDataSetBloodPressure.getHighLow();
         // The bars are drawn before the line, so the line is painted over them.
         if (dataSetHighLow != null) {
                drawHighLowBars(graphViewPage, dataSetHighLow, timeIndex);
         }
         GraphDataSetLine dataSetLine = graphDataSetBloodPressure.getLine();
         if (dataSetLine != null) {
                drawLineSeries(graphViewPage, dataSetLine, timeIndex);
         }
    }

    /**
     * Plot the page.
     *
     * @param graphViewPage the graph view page
     * @param viewType the view type
     * @param timeIndex the time index
     * @param graphTimeMng the graph time mng
     */
    @Override
    public void plotPage2(GraphViewPage graphViewPage, int viewType, int timeIndex,  GraphTimeMng graphTimeMng) {
    }
}
