package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataTemperature;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.plotpage.GraphPlotPageTemperature;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;

/**
 * Builds the temperature pages as 47-day period items, counted back from the latest data date to a
 * fixed oldest date.
 */
public class GraphDrawTemperature extends GraphDraw {

    private static final String logTag = DebugLog.describeClass(GraphDrawTemperature.class);

    GraphDrawTemperature(GraphParams gParams, GraphData gData, Handler handler) {
        super(gParams, gData, handler);
    }

    /**
     * Builds itemCount period items of 47 days each, ending at the given date.
     *
     * @param itemCount number of items
     * @param calendar  end date
     * @return the item list
     */
    private ArrayList makeItemList(int itemCount, Calendar calendar) {
        ArrayList itemList = new ArrayList();

        Calendar tmpCalendar = (Calendar) calendar.clone();
        // 00 hour 00 minute 00 second
        TimeUtil.resetToStartOfDay(tmpCalendar);

        // Step back to the start date of the first item
        for (int i = 0; i < itemCount; i++) {
            // The first step is 44 days and each further one 47, the same as the counting loop in
            // makePlotItemList, so both cover the same spans. E.g. itemCount 2 moves back 91 days.
            if (i == 0) {
                // first item
                tmpCalendar.add(Calendar.DAY_OF_MONTH, -44);
            } else {
                // not first item
                tmpCalendar.add(Calendar.DAY_OF_MONTH, -47);
            }
        }

        String timeZoneId = tmpCalendar.getTimeZone().getID();

        GraphTemperatureItem item = null;
        for (int i = 0; i < itemCount; i++) {
            // In these items setMinTemp carries the last-item flag and setMaxTemp the period
            // length. Neither holds a temperature.
            item = new GraphTemperatureItem();

            // The last item is flagged
            if (i == (itemCount - 1)) {
                item.setMinTemp(1);
            }

            // start date
            item.setStartTime(TimeUtil.getLongTimeWithCalendarAndZone(tmpCalendar, timeZoneId));
            // End time is derived from the start time in the same zone as the calendar.
            long endTime = TimeUtil.getUnixTimeWithLongAndZone(item.getStartTime(), timeZoneId);
            // end  date
            item.setEndTime(endTime);

            // number of days of the period
            item.setMaxTemp(47);
            // register item list
            itemList.add(item);

            // Advance by the period length so the next item starts where this one ends.
            tmpCalendar.add(Calendar.DAY_OF_MONTH, item.getMaxTemp());
        }
        return itemList;

    }

    /**
     * Make the list of items for the temperature chart and set the calendar on the screen.
     *
     * @param viewScreenTemp temperature screen
     * @return List of items set
     */
    private ArrayList makePlotItemList(GraphViewScreenTemperature viewScreenTemp) {

        if (graphData == null) {
            DebugLog.logErrorMessage(logTag, "makePlotItemList() mGraphData is null.");
            return null;
        }
        if ((drawContext == null) || (drawContext.timeMng == null)) {
            DebugLog.logErrorMessage(logTag, "makePlotItemList() mGraphDrawContext.mTimeMng is null.");
            return null;
        }


        // Oldest start date, in GMT
        Calendar basecalendar = TimeUtil.getCalendarDateWithLongAndZone(20101101000000L, "GMT");
        TimeUtil.resetToStartOfDay(basecalendar);

        // Cut start date to 00 hour 00 minute 00 second.
        Calendar tmpCalDate = GraphUtil.copyWithZone(drawContext.timeMng.getMaxDate(), "GMT");
        TimeUtil.resetToStartOfDay(tmpCalDate);
        viewScreenTemp.setCalendar((Calendar) tmpCalDate.clone());

        // Count the periods back to the oldest start date
        int itemCount = 0;
        // A max date at or before the oldest date leaves itemCount 0, which yields an empty item
        // list.
        while (tmpCalDate.compareTo(basecalendar) > 0) {
            if (itemCount == 0) {
                // first item
                tmpCalDate.add(Calendar.DAY_OF_MONTH, -44);
            } else {
                // not first item
                tmpCalDate.add(Calendar.DAY_OF_MONTH, -47);
            }
            itemCount++;
        }

        ((GraphDataTemperature) graphData).setBasalTemperature(0.0F);
        ((GraphDataTemperature) graphData).setPeriodDayCount(-1);
        // Items are built from the copy saved on the screen, because the loop has moved tmpCalDate
        // back.
        ArrayList plotList = makeItemList(itemCount, viewScreenTemp.getCalendar());

        ((GraphDataTemperature) graphData).plotGraph(plotList);

        //baseTemperature line
        ((GraphDataTemperature) graphData).plotBasalTemperature(plotList);
        return plotList;
    }

    /**
     * Draw the page of the given item in offscreen.
     *
     * @param graphViewPage page to draw
     * @param pageItem      item of the page
     */
    synchronized void drawPage(GraphViewPage graphViewPage, GraphTemperatureItem pageItem) {
        if (graphViewPage == null) {
            DebugLog.logErrorMessage(logTag, "drawPage() Param error. graphViewPage = null");
            return;
        }
        if (pageItem == null) {
            DebugLog.logErrorMessage(logTag, "drawPage() Param error. pageItem = null");
            return;
        }

        clearCanvas(graphViewPage.getCanvas()); // for redrawn

        // The plotter runs in the order 0, 2, 1, so later passes draw over earlier ones.
        if (plotPage != null) {
            ((GraphPlotPageTemperature) plotPage).plotPage3(graphViewPage, pageItem, 0);
            ((GraphPlotPageTemperature) plotPage).plotPage3(graphViewPage, pageItem, 2);
            ((GraphPlotPageTemperature) plotPage).plotPage3(graphViewPage, pageItem, 1);
        }
    }

    /**
     * Get the period bar y coordinate from the plotter.
     *
     * @return float : y coordinate, 0 without a plotter
     */
    public float getMaxTemperature() {
        float ret = 0.0F;
        if (plotPage != null) {
            ret = ((GraphPlotPageTemperature) plotPage).getPeriodBarY();
        }
        return ret;
    }

    /**
     * Get the scale value from the plotter.
     *
     * @return float : scale value, 0 without a plotter
     */
    public float getMinTemperature() {
        float ret = 0.0F;
        if (plotPage != null) {
            ret = ((GraphPlotPageTemperature) plotPage).getScale();
        }
        return ret;
    }

    /**
     * Create a graph dataset.
     */
    public void initPage() {

        // A missing plotter, view, screen or item list stops here before the plotter is enabled,
        // so the screen keeps its previous list.
        if (plotPage == null) {
            DebugLog.logErrorMessage(logTag, "initPage() Param error! mPlotter is null.");
            return;
        }
        GraphView view = graphParams.graphView;
        if (view == null) {
            DebugLog.logErrorMessage(logTag, "initPage() Param error! mGraphParams.mGraphView = null");
            return;
        }
        GraphViewScreenTemperature screen = view.getTemperatureScreen();
        if (screen == null) {
            DebugLog.logErrorMessage(logTag, "initPage() Param error! viewScreenTemp = null");
            return;
        }

        ArrayList itemList = makePlotItemList(screen);
        if (itemList == null) {
            DebugLog.logErrorMessage(logTag, "initPage() itemList is null.");
            return;
        }
        plotPage.setEnabled(true);
        // Data substitution
        screen.swapItemList3(itemList);
    }

    public void setPlotPosition(int mod) {
        if (plotPage != null) {
            plotPage.setScale(mod);
        }
    }

    public ArrayList getDefaultItemList() {
        ArrayList itemList = null;

        // Without a time manager an empty list is returned, never null. Otherwise the list has two
        // items ending at the max date in GMT.
        if ((drawContext != null) && (drawContext.timeMng != null)) {
            itemList = makeItemList(2, GraphUtil.copyWithZone(drawContext.timeMng.getMaxDate(), "GMT"));
        }
        
        return (itemList != null ? itemList : new ArrayList());
    }
}
