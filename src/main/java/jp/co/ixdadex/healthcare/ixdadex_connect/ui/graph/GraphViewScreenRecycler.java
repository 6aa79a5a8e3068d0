package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class GraphViewScreenRecycler extends GraphViewScreen{
    /** Log tag */
    private static final String logTag = DebugLog.getLogTag(GraphViewScreenRecycler.class);

    /**
     * Constructor.
     * @param viewGroup Layout to store childView.
     * @param gp GraphParams
     * @param gd GraphData instance
     * @param tm GraphTimeMng instance(=TimeManager)
     * @param graphHandler Handler
     * @param sleepInfo Graph1SleepInfo instance
     */
    GraphViewScreenRecycler(final LinearLayout viewGroup, final GraphParams gp, final GraphData gd, final GraphTimeMng tm, final Handler graphHandler, final Graph1SleepInfo sleepInfo) {
        super(viewGroup, gp, gd, tm, graphHandler, sleepInfo);
        // The type is assigned after super, so it overrides any value the parent constructor set.
        graphType = 1;
    }


    /** Recycler view */
    private RecyclerView recyclerView = null;
    /** LinearLayout manager */
    private LinearLayoutManager layoutManager = null;
    /** Recycler adapter for graph draw */
    private GraphRecyclerAdapter recyclerAdapter = null;
    /** Drawing Class */
    private GraphDrawRecycler  graphDraw= null;
    /** Thread returns creation completion of the offscreen. */
    private GraphPageThreadRecycler  pageThread = null;
    /** Touch listener */
    private GraphRecyclerTouchListener touchListener = null;


    /** Graph panel instance */
    private GraphViewPage graphViewPage = null;
    /** User selected start date */
    private Date startDate = null;
    /** User selected end date */
    private Date endDate = null;


    /**
     * Scroll-listener instance
     */
    private GraphRecyclerScrollListener scrollListener = new GraphRecyclerScrollListener() {
        @Override
        public void onScrollStart() {
            // Indicates the start of scrolling.
            // set dragging flag.
            selected = true;
            // start fade-out
            startFadeOut();
            // Set flag on page panel data
            updatePanelPage();
        }

        @Override
        public void onScrollEnd() {
            // Indicate the end of scrolling.
            // Update helper, panel view, and system resources.
            // unset dragging flag.

            // start fade-in
            startFadeIn();
            // Get user selected position
            GraphScrollPosition sp = getCurrentScrollPosition();
            // Update time range
            updateTimeRange2(sp);
            // Update title label
            setupViews();

            // Update panel view data (Title, data)
            updatePeriodAndData();

            // Update base calendar
            updateBaseCalendar2(getDisplayCount(), endDate);
            // Save Date
            saveGraphStartDate();

            // Notify scroll position
            notifyScrollPosition(sp);

            // Clear dragging flag
            selected = false;
        }
    };


    /**
     * Returns the index of the last item whose timestamp is not after the given calendar.
     * @param cal Calendar data to check.
     * @return Array index of matched record. if matched nothing returns:[Adapter.size -1].
     */
    private int findLastVisibleItemIndex(Calendar cal) {

        // The scan runs from the last index down, so it returns the highest index whose timestamp
        // is not after the target. If none qualifies, it falls back to the last index, which is -1
        // for an empty adapter.
        final long targetTime = TimeUtil.getUnixTimeWithCalendar2(cal);
        int idx = -1;
        int listSize = recyclerAdapter.getItemCount();
        for(int i = (listSize - 1); i >= 0; --i) {
            if (recyclerAdapter.getItem(i).getTimestamp() <= targetTime) {
                idx = i;
                break;
            }
        }
        if (idx == -1) {
            idx = recyclerAdapter.getItemCount() - 1;
        }
        return idx;
    }


    /**
     * Update page buffer for panel(updating set with dragging flag).
     */
    private void updatePanelPage() {
        // The panel is only created in createViews, so until then this does nothing.
        if (pageHelper == null || data == null) {
            return;
        }
        if (graphViewPage != null) {
            data.clearPanelSubtotal2(graphViewPage);
            pageHelper.invalidate();
        }
    }


    /**
     * Initialization of screen.
     * @param width Screen width
     * @param height Screen height
     */
    private void createViews(int width, int height) {

        float dens = density;

        // Initialize layout.
        startIndex = width;
        // The main area height is the screen height minus the panel (bigWidth), the top mask
        // (padding) and 48 dp. At density 2 with height 1600, bigWidth 300 and padding 40, this is
        // 1600 - 300 - 40 - 96 = 1164.
        endIndex = height - bigWidth - padding - (int)(48 * dens + 0.5f);
        // This is the width left between the left caption (itemWidth) and the right caption
        // (itemHeight). For example, 1080 - 120 - 120 = 840. The recycler padding below uses the
        // same two widths, so items line up with this middle area.
        pageIndex = width - itemWidth - itemHeight;

        title = new GraphViewTitle(IxdadexConnectApplication.getContext());
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        title.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring with unspecified specs gives the title's natural height, which becomes the
        // focus line's top margin.
        title.measure(0, 0);
        focusIndex = title.getMeasuredHeight();
        final int strideY = (int)(50 * dens + 0.5f);


        // Screen that covers all area.
        frameLayout = new FrameLayout(IxdadexConnectApplication.getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(frameLayout);
        // Vertical subdivision area.
        innerLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.addView(innerLayout);
        // White mask above the main area.
        leftLabel = new GraphWhiteView(IxdadexConnectApplication.getContext());
        leftLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding));
        innerLayout.addView(leftLabel);
        // Main area.
        outerFrame = new FrameLayout(IxdadexConnectApplication.getContext());
        outerFrame.setLayoutParams(new LinearLayout.LayoutParams(startIndex, endIndex));
        innerLayout.addView(outerFrame);
        // Background graph draw.
        graphHelper = new GraphBufferView(IxdadexConnectApplication.getContext());
        graphHelper.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        outerFrame.addView(graphHelper);
        graphHelper.setGraphDraw(graphDraw);
        int gh = graphHelper.ensureBitmap(width, height);
        // On failure the method returns here, leaving the recycler view, adapter, balloon, panel
        // and all later views unset.
        if (gh < 0) {
            // Bitmap could not be prepared.
            notifyPageChanged(2001);
            return;
        }
        // Focus line
        titleLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        outerFrame.addView(titleLayout);

        focusLine = new GraphViewFocusLine(IxdadexConnectApplication.getContext());
        focusLine.prepareBitmap(width, height);
        // Set margin for focus line.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, endIndex - strideY - focusIndex);
        params.setMargins(0, focusIndex, 0, strideY);
        focusLine.setLayoutParams(params);
        titleLayout.addView(focusLine);

        // Recycler view.
        recyclerView = new RecyclerView(IxdadexConnectApplication.getContext());
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(IxdadexConnectApplication.getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // The side padding keeps items clear of the caption views. With clipping off, items are
        // still drawn under those areas while scrolling.
        recyclerView.setPadding(itemWidth, 0, itemHeight, 0);
        recyclerView.setClipToPadding(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        outerFrame.addView(recyclerView);


        // make item list (initialize for layout)
        final ArrayList itemList = graphDraw.makeCurrentItemList();
        // initialize item list to recyclerview
        recyclerAdapter = new GraphRecyclerAdapter(itemList, graphDraw, pageIndex);
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.scrollToPosition(recyclerAdapter.getItemCount() - 1);

        // set touch event.
        touchListener = new GraphRecyclerTouchListener();


        // Horizontal subdivision view.
        leftLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        outerFrame.addView(leftLayout);

        // Left side(Y-axis) caption graph view.
        headerView = new GraphCanvasView(IxdadexConnectApplication.getContext());
        headerView.setGraphDraw(graphDraw);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, endIndex));
        leftLayout.addView(headerView);

        // Middle mask (invisible).
        rightLabel = new GraphWhiteView(IxdadexConnectApplication.getContext());
        rightLabel.setLayoutParams(new LinearLayout.LayoutParams(pageIndex, endIndex));
        rightLabel.setVisibility(View.INVISIBLE);
        leftLayout.addView(rightLabel);

        // Right side(Y-axis) caption graph view
        footerView = new GraphOverlayView(IxdadexConnectApplication.getContext());
        footerView.setGraphDraw(graphDraw);
        footerView.setLayoutParams(new LinearLayout.LayoutParams(itemHeight, endIndex));
        leftLayout.addView(footerView);



        // Title label area.
        rightLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        rightLayout.setGravity(Gravity.LEFT|Gravity.TOP);
        outerFrame.addView(rightLayout);
        // Title label.
        rightLayout.addView(title);

        // 吹き出し用
        timeLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        timeLayout.setOrientation(LinearLayout.VERTICAL);
        outerFrame.addView(timeLayout);

        // Balloon
        balloon = new GraphViewBalloon(IxdadexConnectApplication.getContext(), this.params, timeManager, focusLine, this) {
            @Override
            public boolean onTouchOverlay(MotionEvent event) {
                // Touches on the balloon are passed to the recycler view, so a gesture starting on
                // the balloon still reaches the list.
                return GraphViewScreenRecycler.this.recyclerView.dispatchTouchEvent(event);
            }
        };
        LinearLayout.LayoutParams paramsB = new LinearLayout.LayoutParams(startIndex, endIndex);
        balloon.setLayoutParams(paramsB);
        // Initialize variables for balloon and border
        balloon.initLayout(startIndex, endIndex, focusIndex, strideY, itemWidth, itemHeight);
        timeLayout.addView(balloon);


        // Bottom button assemble.
        // [0]Layout for button place.
        bottomLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        final float dens2 = GraphDefs.density;
        int height2;
        // The Typeface check compares references. Only the exact Typeface.DEFAULT instance gets 66
        // dp; anything else gets 62 dp, which is 198 or 186 px at density 3.
        if (title.getTypeface() == Typeface.DEFAULT) {
            height2 = (int)(66 * dens2 + 0.5f);
        }
        else {
            height2 = (int)(62 * dens2 + 0.5f);
        }

        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , height2));
        bottomLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        frameLayout.addView(bottomLayout);
        // [1]Icon
        icon = new ImageView(IxdadexConnectApplication.getContext());
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, (int)(GraphDefs.density * 8 + 0.5f), 0);
        icon.setLayoutParams(params);
        icon.setVisibility(View.INVISIBLE);
        icon.setPadding((int)(dens2 * 2 + 0.5f), (int)(dens2 * 10 + 0.5f), (int)(dens2 * 2 + 0.5f), (int)(dens2 * 10 + 0.5f));
        int resId = GraphUtil.getSwitchIconId2(getCount());
        icon.setImageResource(resId);
        bottomLayout.addView(icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // まず無効化する
                Utility.disableViewTemporarily(v);
                notifyScrollEnd();
            }
        });


        // Upper panel assemble.
        topLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.addView(topLayout);


        // The page object must exist before the panel, because updatePanelPage and
        // updatePeriodAndData return early while it is null.
        graphViewPage = new GraphViewPage(IxdadexConnectApplication.getContext());
        // Panel view.
        pageHelper = new GraphPanelView(IxdadexConnectApplication.getContext(), this.params, data);
        pageHelper.setPage(graphViewPage);
        pageHelper.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bigWidth));
        topLayout.addView(pageHelper);

        // White mask for drawing timing adjustment.
        centerLabel = new GraphWhiteView(IxdadexConnectApplication.getContext());
        centerLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        centerLabel.setVisibility(View.INVISIBLE);
        frameLayout.addView(centerLabel);


        // White mask for quick appearing.
        fadeView = new GraphWhiteView(IxdadexConnectApplication.getContext());
        fadeView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fadeView.setVisibility(View.INVISIBLE);
        outerFrame.addView(fadeView);
    }


    /**
     * Get user selected position and offset.
     * @return The class variable has position and offset.
     */
    private GraphScrollPosition getCurrentScrollPosition() {
        GraphScrollPosition sp = new GraphScrollPosition();
        // View position-->Index to be displayed.
        final int idx = layoutManager.findFirstVisibleItemPosition();
        int offset;
        View view = layoutManager.findViewByPosition(idx);

        if (view == null) {
            offset = 0;
        } else {
            // The offset is measured from the padded content start, so it is negative when the
            // item is partly scrolled off to the left. If no view is returned, the offset is 0.
            offset = view.getLeft() - recyclerView.getPaddingLeft();
        }


        sp.setPosition(idx);
        sp.setOffset(offset);

        return sp;
    }


    /**
     * Acquire base Calendar.
     * @return Calendar of the time manager cursor.
     */
    private Calendar getBaseCalendar() {
        return timeManager.getCursor();
    }


    /**
     * Get listener position instance from parent screen.
     * @return scroll position, or null if there is no listener.
     */
    private GraphScrollPosition getListenerScrollPosition() {
        if (screenListener == null) {
            return null;
        }
        return screenListener.getScrollPosition();
    }


    /**
     * Adjust user selected position to listener and make layout.
     */
    private void restoreScrollPosition() {
        GraphScrollPosition sp = getListenerScrollPosition();
        // With no position saved by the listener, only the index is chosen: the last item not
        // after the time-manager cursor.
        if (sp == null) {
            // initial scenario
            int i = findLastVisibleItemIndex(GraphUtil.copyWithZone(getBaseCalendar(), "GMT"));
            sp = new GraphScrollPosition();
            sp.setPosition(i);
        }

        // set restored position.
        this.layoutManager.scrollToPositionWithOffset(sp.getPosition(), sp.getOffset());

        // Update time-range.
        updateTimeRange2(sp);

        // Setup graph view layout.
        setupViews();

        // Redraw panel view.
        updatePeriodAndData();
    }


    /**
     * Update recycler view item only update, no process of adapter content.
     */
    private void refreshAdapterItems() {
        // Every existing item is rebound without any structural change to the list.
        recyclerAdapter.notifyItemRangeChanged(0, recyclerAdapter.getItemCount());
    }


    /**
     * Set base calendar data to timemanager.
     * @param cal Calendar data timemanager will accept
     */
    private void setBaseCalendar(Calendar cal) {
        timeManager.setCursor(cal);
        // alignStarts always runs after the cursor changes.
        timeManager.alignStarts();
    }


    /**
     * Set text to graph panel unit label.
     */
    private void updatePeriodTitle() {
        if (pageHelper == null) {
            DebugLog.logErrorMessage(logTag, "setGraphPanelPeriodTitle() mUnderPanelView is null.");
            return;
        }
        if (startDate == null || endDate == null) {
            DebugLog.logErrorMessage(logTag, "setGraphPanelPeriodTitle() Invalid Time range! from[" + startDate + "] - to[" + endDate + "]");
            return;
        }

        String format = null;
        // All period text is formatted in GMT, the same zone the item timestamps are turned into
        // calendars in.
        final TimeZone tz = TimeZone.getTimeZone("GMT");
        int type = getDisplayCount();
        switch (type) {
            case 0:
                // End date is extended by 59 minutes.
                Calendar calendar = Calendar.getInstance(tz);
                calendar.setTime(endDate);
                calendar.add(Calendar.MINUTE, 59);
                Date endDt = TimeUtil.getDateWithCalendar2(calendar);
                format = IxdadexConnectApplication.getContext().getString(R.string.common_format_date_4part);
                java.text.DateFormat formatter = new java.text.SimpleDateFormat(format, Locale.getDefault());
                formatter.setTimeZone(tz);
                String fromStr = formatter.format(startDate);
                String toStr = formatter.format(endDt);
                format = fromStr + " - " + toStr;
                break;
            case 1:
            case 2:
                format = IxdadexConnectApplication.getContext().getString(R.string.common_format_date_3part);
                formatter = new java.text.SimpleDateFormat(format, Locale.getDefault());
                formatter.setTimeZone(tz);
                fromStr = formatter.format(startDate);
                toStr = formatter.format(endDate);
                format = fromStr + " - " + toStr;
                break;
            case 3:
                format = IxdadexConnectApplication.getContext().getString(R.string.common_format_date_2part);
                formatter = new java.text.SimpleDateFormat(format, Locale.getDefault());
                formatter.setTimeZone(tz);
                fromStr = formatter.format(startDate);
                toStr = formatter.format(endDate);
                format = fromStr + " - " + toStr;
                break;
            // An unknown display mode logs and leaves the current unit label unchanged.
            default:
                DebugLog.logErrorMessage(logTag, "setGraphPanelPeriodTitle() timeMode error!");
                return;
        }

        pageHelper.setUnitLabel(format);
    }


    /**
     * Notify the scroll position to the screen listener.
     * @param sp the user selected-item info.
     */
    private void notifyScrollPosition(GraphScrollPosition sp) {
        if (screenListener == null) {
            return;
        }
        screenListener.onScrolled(sp);
    }


    /**
     * Release the old corresponding thread resource, start up the thread again.
     */
    private void startPageThread() {
        // The old thread is cancelled and waited on for at most one second. If it is still running
        // after that, the new thread starts anyway. An interruption ends the wait early and is not
        // re-raised.
        if (pageThread != null && pageThread.isAlive()) {
            pageThread.cancel();
            try {
                pageThread.join(1000L);
            }
            catch (InterruptedException e) {
                // Ignored.
            }
        }

        pageThread = new GraphPageThreadRecycler(graphDraw, data);
        pageThread.setListener(pageThreadListener);
        pageThread.start();
    }



    /**
     * Updating base calendar.
     * @param viewCount Display time mode
     * @param date Last item date
     */
    private void updateBaseCalendar2(int viewCount, Date date) {
        // The target date's fields are read in GMT. They are then written as-is into a
        // default-zone calendar that starts as a copy of the cursor with milliseconds zeroed.
        final Calendar tmp = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        tmp.setTime(date);

        final Calendar originalCal = getBaseCalendar();
        final Calendar baseCal = Calendar.getInstance();
        baseCal.set(originalCal.get(Calendar.YEAR), originalCal.get(Calendar.MONTH), originalCal.get(Calendar.DAY_OF_MONTH),
                originalCal.get(Calendar.HOUR_OF_DAY), originalCal.get(Calendar.MINUTE), originalCal.get(Calendar.SECOND));
        baseCal.set(Calendar.MILLISECOND, 0);

        // Each mode overwrites only the fields it names. The rest, such as minutes and seconds in
        // mode 0 or the whole time of day in modes 1 and 2, keep the cursor's values. An unknown
        // mode leaves the copied cursor unchanged.
        switch (viewCount) {
            case 0:
                baseCal.set(Calendar.YEAR, tmp.get(Calendar.YEAR));
                baseCal.set(Calendar.MONTH, tmp.get(Calendar.MONTH));
                baseCal.set(Calendar.DAY_OF_MONTH, tmp.get(Calendar.DATE));
                baseCal.set(Calendar.HOUR_OF_DAY, tmp.get(Calendar.HOUR_OF_DAY));
                // unchanged time param from current
                break;
            case 1:
            case 2:
                // updating days.
                baseCal.set(Calendar.YEAR, tmp.get(Calendar.YEAR));
                baseCal.set(Calendar.MONTH, tmp.get(Calendar.MONTH));
                baseCal.set(Calendar.DAY_OF_MONTH, tmp.get(Calendar.DATE));
                // unchanged time param from current
                break;
            case 3:
                // updating months.
                baseCal.set(Calendar.YEAR, tmp.get(Calendar.YEAR));
                baseCal.set(Calendar.MONTH, tmp.get(Calendar.MONTH));
                // updating date adjust to month last date.
                final int lastDate = tmp.getActualMaximum(Calendar.DAY_OF_MONTH);
                final int date2 = originalCal.get(Calendar.DAY_OF_MONTH);
                if (date2 > lastDate) {
                    baseCal.set(Calendar.DAY_OF_MONTH, lastDate);
                }
                // unchanged time param from current
                break;
            default:
                DebugLog.logVerboseLogcat(logTag, "updateBaseCalendar() timeMode: default case");
        }

        // Apply to TimeManager
        if (baseCal.compareTo(timeManager.getMaxDate()) > 0) {
            setBaseCalendar(timeManager.getMaxDate());
        } else {
            setBaseCalendar(baseCal);
        }
    }


    /**
     * Updating self class member variables(start & end date) with given parameter(user selected index & offset)
     * @param scrollPosition position and offset
     */
    private void updateTimeRange2(GraphScrollPosition scrollPosition) {
        if (recyclerAdapter == null) {
            DebugLog.logErrorMessage(logTag, "updateTimeRange() mRecyclerAdapter is null.");
            return;
        }
        if (  graphDraw == null) {
            DebugLog.logErrorMessage(logTag, "updateTimeRange() mGraphDraw is null.");
            return;
        }
        if (scrollPosition == null) {
            DebugLog.logErrorMessage(logTag, "updateTimeRange() Param error. scrollPosition is null.");
            return;
        }
        int pagePos = scrollPosition.getPosition();
        int offset = scrollPosition.getOffset();
        // A position past the last item logs and returns, leaving startDate and endDate from the
        // previous call.
        if (pagePos > recyclerAdapter.getItemCount() - 1) {
            DebugLog.logErrorMessage(logTag, "updateTimeRange() Param error. pageIdx=" + pagePos + " (max=" + (recyclerAdapter.getItemCount() - 1) + ")");
            return;
        }


        int itemOffset = 0;

        // offset is a pixel distance, usually zero or negative once the item's left edge has moved
        // past the padding. It becomes a whole number of units via offset / areaWidth - 0.5. With
        // areaWidth 100 and offset -120 that gives -1.7, which rounds to -2 in the unit-zero case
        // and truncates to -1 otherwise. With offset -150 both give -2. An offset of 0 skips the
        // division and keeps itemOffset at 0.
        if (offset != 0) {
            final float areaWidth = graphDraw.getPageWidth();
            // A page width of 0 would make the float division infinite, so the range is left
            // unchanged instead.
            if (areaWidth == 0) {
                DebugLog.logErrorMessage(logTag, "updateTimeRange() Get error. xGridWidth=0");
                return;
            }
            if (GraphUtil.isUnitZeroCase(getCount(), getDisplayCount())) {
                itemOffset = Math.round(offset / areaWidth - 0.5f);
            }
            else {
                itemOffset = (int)(offset / areaWidth - 0.5f);
            }
        }


        final GraphRecyclerItem item = recyclerAdapter.getItem(pagePos);
        // UTC date component of item.

        final Calendar calBase = TimeUtil.getCalendarWithUnixTime2(item.getTimestamp(), "GMT");
        final int calendarField = GraphUtil.getCalendarField(getDisplayCount());

        // The sign is flipped, so a negative itemOffset moves the start later. With itemOffset -2
        // in the day field, startDate is two days after the item's timestamp.
        calBase.add(calendarField, (itemOffset * -1));
        startDate = TimeUtil.getDateWithCalendar2(calBase);

        // The range is inclusive: endDate lies plotCount - 1 units after startDate. With a plot
        // count of 7 days, the end is six days after the start.
        calBase.add(calendarField, GraphUtil.getPlotCount(getDisplayCount()) - 1);
        endDate = TimeUtil.getDateWithCalendar2(calBase);

        // The balloon gets the raw pixel offset and the item's own timestamp, not the shifted
        // startDate.
        balloon.setDrawParams(offset, item.getTimestamp(), graphDraw.getPageWidth());
    }


    /**
     * Reset the recycler view scrolling state.
     */
    @Override
    public void reset() {

        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }


    /**
     * Update graph time.
     * @param sub position of x-axis
     * @param time time
     */
    @Override
    void updateGraphTime(int sub, long time) {
        // override for recycler view. no use here.
    }


    /**
     * Callback when finish auto-scaling values.
     */
    @Override
    public void onScaleUpdated() {
        if (graphHelper != null) {
            // The fade runs only when a background view exists and auto scaling is enabled.
            GraphAutoScaleManager mgr  = GraphAutoScaleManager.getInstance();
            if (mgr != null && mgr.isEnabled()) {
                startFadeGraph();
            }
        }
    }


    /**
     * Refresh graph draw inner page.
     */
    public void refreshGraphDraw() {
        if (graphDraw == null) {
            return;
        }
        graphDraw.initPage2();
    }


    /**
     * Update touch listener state and listeners of recyclerView.
     */
    @Override
    public void onStart() {
        // The touch listener is locked before the recycler view calls. onStop unlocks it first, in
        // the mirror order.
        if (touchListener != null) {
            touchListener.lock();
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.removeOnItemTouchListener(touchListener);
        }
    }


    /**
     * Update touch listener state and listeners of recyclerView.
     */
    @Override
    public void onStop() {
        if (touchListener != null) {
            touchListener.unlock();
        }
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
            recyclerView.addOnItemTouchListener(touchListener);
        }
    }


    /**
     * Release thread, views & drawing object resources.
     */
    @Override
    public void release() {

        // The page thread is cancelled and given up to one second before the views are removed.
        if (pageThread != null) {
            pageThread.cancel();
            if (pageThread.isAlive()) {
                try {
                    pageThread.join(1000L);
                }
                catch (InterruptedException e) {
                    // Ignored.
                }
            }
            pageThread = null;
        }

        // Clear variables.
        removeAllViews();

        recyclerView = null;
        recyclerAdapter = null;
        touchListener = null;

        if (graphDraw != null) {
            graphDraw.release();
        }
        // graphDraw is nulled here, so getDraw returns null after release.
        graphDraw = null;

        // parent release
        super.release();
    }


    /**
     * @return GraphDraw instance
     */
    @Override
    GraphDraw getDraw() {
        return graphDraw;
    }


    /**
     * Redraw graph view. Data is loaded from recycler adapter.
     * @param itemList List object which has contained self assembled record params.
     */
    public void swapItemList2(final ArrayList itemList) {
        // A null or empty list is rejected, and the adapter keeps its previous items.
        if (itemList == null || itemList.size() == 0) {
            DebugLog.logErrorMessage(logTag, "swapItemList() Param error. [itemList]");
            return;
        }

        // Flow [must be execute in UI thread]
        // 1. Invoke update adapter.
        // 2. Call updateTimeRange()
        // 3. Redraw screen, textView, graph, for each.


        if (handler != null) {
            // The update runs later on the handler. The adapter is checked when the runnable runs,
            // because release may have nulled it in the meantime.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerAdapter != null) {

                        final int headerHeight = headerView.getHeight();
                        // The header has height 0 until it has been laid out; in that case the
                        // layout update is skipped.
                        if (headerHeight > 0) {
                            // 再レイアウトが必要
                            graphDraw.updateLayout(headerHeight);
                        }

                        recyclerAdapter.setItems(itemList);
                        // setItems must come first, because restoreScrollPosition indexes into the
                        // new list.
                        restoreScrollPosition();    // This method must be first after update list item.

                        // redraw screen, textView.
                        footerView.invalidate();
                        headerView.invalidate();
                        graphHelper.invalidate();

                        updateCursorVisibility();
                    }
                }
            });
        }
    }


    /**
     * Update page panel.
     */
    protected void updatePeriodAndData() {
        if (pageHelper == null || data == null) {
            return;
        }
        if (graphViewPage == null) {
            return;
        }
        // Update title.
        updatePeriodTitle();

        // Update data.
        data.putCachedSubtotal(graphViewPage, startDate, endDate);

        pageHelper.invalidate();
    }


    /**
     * Re-create children view.
     * @param width Current(as term of now) screen width
     * @param height Current(as term of now) screen height
     */
    @Override
    void updateSize(int width, int height) {

        // This local graphType, taken from getCount(), hides the field set in the constructor.
        final int graphType = getCount();

        // Create new draw-class.
        graphDraw = new GraphDrawRecycler(params, data, handler);
        graphDraw.setTimeManager(timeManager);

        createViews(width, height);
        // redraw background after already generated base.
        graphHelper.invalidate();

        if (timeManager == null) {
            DebugLog.logErrorMessage(logTag, "mTimeMng = null");
            return;
        }
        timeManager.alignStarts();

        saveGraphStartDate();
        saveGraphMode2(GraphUtil.getGraphMode(graphType));

        graphDraw.setTimeManager(timeManager);
        graphDraw.setOffsetX(params.offsetX);
        // endIndex is only set by createViews, so this call must follow it.
        graphDraw.updateLayout(endIndex);

        graphDraw.createPlotPage();

        // Start off-screen initialize thread.
        startPageThread();
    }

    /**
     * Redraw all buffers.
     */
    @Override
    public void refresh() {

         if (graphDraw == null) {
            DebugLog.logErrorMessage(logTag, "redrawAllBuffers() mGraphDraw is null");
            return;
        }

        final int graphType = getCount();

        // Loading is turned off before the image and page offset are updated.
        graphDraw.setPageLoading(false);

        saveGraphStartDate();
        saveGraphMode2(GraphUtil.getGraphMode(graphType));

        // Change params: canvas and cache.
        updateImage();
        graphDraw.updatePageOffset();
        // redraw by update flags after resource ensured.
        if (handler != null) {
            // The invalidate and page init run on the handler, after the resources above are
            // updated. Without a handler, neither runs. The draw object is checked when the
            // runnable runs, because release may have nulled it and the views in the meantime.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (graphDraw == null) {
                        return;
                    }
                    graphHelper.invalidate();
                    graphDraw.initPage2();
                }
            });
        }
    }

    /**
     * Handler for animation complete.
     */
    @Override
    protected void onAnimationEnd2() {
        if (graphHelper == null || graphDraw == null || recyclerAdapter == null) {
            return;
        }

        GraphAutoScaleManager mgr  = GraphAutoScaleManager.getInstance();
        // The refresh happens only while auto scaling is enabled.
        if (mgr == null || !mgr.isEnabled()) {
            return;
        }

        graphDraw.refresh();

        graphHelper.invalidate();
        // refresh adapter items on the handler thread. The adapter is checked when the runnable
        // runs, because release may have nulled it in the meantime.
        handler.post( ()-> {
            if (recyclerAdapter != null) {
                refreshAdapterItems();
            }
        });
    }


    /**
     * Set string on graph title label(top of graph).
     */
    @Override
    void setupViews() {

        if (title == null) {
            DebugLog.logErrorMessage(logTag, "refreshTimeLabel() mTextViewGraphTitle is null.");
            return;
        }

        // check
        if (startDate == null || endDate == null) {
            DebugLog.logErrorMessage(logTag, "refreshTimeLabel() Invalid Time range! from[" + startDate + "] - to[" + endDate + "]");
            return;
        }

        final TimeZone tz = TimeZone.getTimeZone("GMT");
        Calendar from = Calendar.getInstance(tz);
        from.setTime(startDate);
        Calendar to = Calendar.getInstance(tz);
        to.setTime(endDate);
        // true: start date only, false: date range.
        boolean[] useFormatType = new boolean[1];
        String format = null;
        // For the hour view, only the day-of-month field is compared, in GMT. A match shows just
        // the start date.
        switch (getDisplayCount()) {
            case 0:
                format = IxdadexConnectApplication.getContext().getString(R.string.common_format_date_3part);
                if (from.get(Calendar.DATE) == to.get(Calendar.DATE)) {
                    useFormatType[0] = true;    // same day
                }
                else {
                    useFormatType[0] = false;
                }
                break;
            case 1:
                format = IxdadexConnectApplication.getContext().getString(R.string.common_format_date_3part);
                useFormatType[0] = false;
                break;
            case 2:
                format = IxdadexConnectApplication.getContext().getString(R.string.common_format_date_2part);
                // The month comparison ignores the year.
                if (from.get(Calendar.MONTH) == to.get(Calendar.MONTH)) {
                    useFormatType[0] = true;    // same month
                }
                else {
                    useFormatType[0] = false;
                }
                break;
            case 3:
                format = IxdadexConnectApplication.getContext().getString(R.string.common_format_date_notime);
                if (from.get(Calendar.YEAR) == to.get(Calendar.YEAR)) {
                    useFormatType[0] = true;    // same year
                }
                else {
                    useFormatType[0] = false;
                }
                break;
            default:
                DebugLog.logErrorMessage(logTag, "refreshTimeLabel() timeMode error!");
                return;
        }
        java.text.DateFormat formatter = new java.text.SimpleDateFormat(format, Locale.getDefault());
        formatter.setTimeZone(tz);

        String str = "";
        if (useFormatType[0] == true) {
            str = formatter.format(startDate);
        }
        else {
            // Set the: start - end
            str = formatter.format(startDate) + " - " + formatter.format(endDate);
        }

        title.setText(str);
    }

    @Override
    protected void removeAllViews() {
        // Clear all view
        if (recyclerView != null) {
            // The recycler's children are cleared before the parent's removal runs.
            recyclerView.removeAllViews();
        }
        super.removeAllViews();
    }

}
