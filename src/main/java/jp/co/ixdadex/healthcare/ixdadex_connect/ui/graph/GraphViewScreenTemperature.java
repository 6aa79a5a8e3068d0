/*
 * Builds and drives a temperature graph screen. The screen is a horizontal RecyclerView of
 * GraphTemperatureItem pages, layered with a bitmap view, a focus line, a touch-forwarding
 * balloon, fixed header and footer views, a title showing the visible date range and an
 * elapsed-days label. updateSize is the entry point: it recreates the GraphDrawTemperature, builds
 * the views through initViews, restores the graph mode and starts a GraphPageThreadTemperature
 * over graphDraw and data that reports to pageThreadListener. swapItemList3 updates statistics on
 * the calling thread and posts the adapter swap to the handler. Scroll callbacks turn the list
 * position and offset into rangeStart and rangeEnd, which setupViews formats into the title, and
 * the dataSwapped flag is raised after a swap and cleared when the user starts scrolling.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataTemperature;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class GraphViewScreenTemperature extends GraphViewScreen
{
    /**
     * Tag passed to every DebugLog call in this class.
     */
    private static final String logTag46       = DebugLog.describeClass(GraphViewScreenTemperature.class);

    /** Instance of GraphDrawTemperature */
    private GraphDrawTemperature graphDraw = null;
    /** Instance of GraphPageThread Thread */
    private GraphPageThreadTemperature pageThread = null;
    /** Instance of Recycler View */
    private RecyclerView recyclerView = null;
    /** Instance of GraphTemperatureAdapter */
    private GraphTemperatureAdapter recyclerAdapter = null;
    /** Instance of Calendar */
    private Calendar calendar = null;
    /** Instance of GraphViewPage */
    private GraphViewPage graphPage = null;
    /** Instance of Textview for elapsed days */
    private TextView elapsedDaysView = null;
    /** flag for manage moving Animation */
    private boolean elapsedDaysHidden = false;
    /** Animation for Show elapsed days Textview **/
    private Animation showAnimation = null;
    /** Animation for Hide elapsed days Textview **/
    private Animation hideAnimation = null;
    /** Time range from date */
    private Date rangeStart = null;
    /** Time range to date */
    private Date rangeEnd = null;
    /** data Swapped flag*/
    private boolean dataSwapped = false;

    /**
     * GraphViewScreenTemperature
     * @param rootLayout root layout
     * @param params GraphParams instance
     * @param data GraphData instance
     * @param mng GraphTimeMng instance
     * @param handler Handler instance of UI thread
     * @param sleepInfo Graph1SleepInfo instance
     */
    GraphViewScreenTemperature(LinearLayout rootLayout, GraphParams params, GraphData data,
                            GraphTimeMng mng, Handler handler, Graph1SleepInfo sleepInfo)
    {
        super(rootLayout, params, data, mng, handler, sleepInfo);
        // Sets the inherited graphType to 2 for this screen; no views exist yet, since they are
        // created later by updateSize.
        graphType = 2;
    }

    /**
     * Create scroll listener.
     *
     * @return GraphTemperatureScrollListener instance
     */
    private GraphTemperatureScrollListener createScrollListener()
    {
        // The cast assumes recyclerView already has its LinearLayoutManager, which initViews sets
        // before it registers this listener.
        return new GraphTemperatureScrollListener((LinearLayoutManager)recyclerView.getLayoutManager())
        {
            @Override
            public void onPositionScrolled(int position, int offset)
            {
                // Position callbacks refresh the range and title only while dataSwapped is true,
                // that is from a data swap until the next user scroll start; during a user drag
                // the title is refreshed only in onScrollEnd.
                if (dataSwapped) {
                    updateTimeRange3(position, offset);
                    setupViews();
                }
            }

            @Override
            public void onScrollStart()
            {
                // Clearing the flag stops onPositionScrolled from recalculating the range on every
                // step of a user drag; selected stays true until onScrollEnd, and the elapsed-days
                // label is shown with a 50 ms animation while the inherited startFadeOut runs.
                dataSwapped = false;
                selected = true;
                fadeInElapsedDays(50);
                startFadeOut();
            }

            @Override
            public void onScrollEnd(int position, int offset)
            {
                startFadeIn();

                // With a zero offset the elapsed-days label is hidden; any other offset leaves it
                // in its shown state.
                if (offset == 0) {
                    fadeOutElapsedDays();
                }

                // The range must be recomputed before setupViews formats it, and setScrollPosition
                // stores the offset with the screen listener so swapItemList3 can scroll back to
                // it after the next swap.
                updateTimeRange3(position, offset);
                setupViews();
                setScrollPosition(offset);
                selected = false;
            }
        };
    }

    /**
     * Initialize views for this screen.
     *
     * @param w view width
     * @param h view height
     */
    private void initViews(int w, int h)
    {
        // startIndex is the full width, endIndex is the graph height left after the bottom page
        // panel (bigWidth) and the top spacer (padding), and pageIndex is the width between the
        // header (itemWidth) and footer (itemHeight) views. For example w=1080, h=1600,
        // bigWidth=200, padding=40, itemWidth=100, itemHeight=80 gives endIndex 1360 and pageIndex
        // 900.
        startIndex = w;
        endIndex = h - bigWidth - padding;
        pageIndex = w - itemWidth - itemHeight;

        title = new GraphViewTitle(IxdadexConnectApplication.getContext());
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        title.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring with unspecified specs gives the title's natural height, which becomes
        // focusIndex, the focus line's top margin and a value passed to the balloon.
        title.measure(0, 0);

        focusIndex = title.getMeasuredHeight();
        // 98 dp converted to pixels with rounding, e.g. density 3.0 gives 294; the focus line and
        // balloon leave this much space at the bottom of the graph area.
        int panelHeight = (int)(98 * density + 0.5f);
        frameLayout = new FrameLayout(IxdadexConnectApplication.getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(frameLayout);

        innerLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.addView(innerLayout);

        leftLabel = new GraphWhiteView(IxdadexConnectApplication.getContext());
        leftLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding));
        innerLayout.addView(leftLabel);

        outerFrame = new FrameLayout(IxdadexConnectApplication.getContext());
        outerFrame.setLayoutParams(new LinearLayout.LayoutParams(startIndex, endIndex));
        innerLayout.addView(outerFrame);

        // Bitmap
        graphHelper = new GraphBufferView(IxdadexConnectApplication.getContext());
        graphHelper.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        outerFrame.addView(graphHelper);
        graphHelper.setGraphDraw(graphDraw);

        // When the bitmap cannot be prepared the page is notified with code 2001 and the remaining
        // views are never created, so recyclerView, balloon and footerView stay null; updateSize
        // checks footerView to stop early.
        if (graphHelper.ensureBitmap(w, h) < 0) {
            notifyPageChanged(2001);
            return;
        }

        titleLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        outerFrame.addView(titleLayout);

        focusLine = new GraphViewFocusLine(IxdadexConnectApplication.getContext());
        focusLine.prepareBitmap(w, h);
        // The focus line spans from below the title to above the bottom panel: its height is
        // endIndex minus both margins, e.g. 1360 - 294 - 60 = 1006.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, endIndex - panelHeight - focusIndex);
        lp.setMargins(0, focusIndex, 0, panelHeight);
        focusLine.setLayoutParams(lp);
        titleLayout.addView(focusLine);

        // Recycler View
        recyclerView = new RecyclerView(IxdadexConnectApplication.getContext());
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager mTimerMng = new LinearLayoutManager(IxdadexConnectApplication.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        mTimerMng.setItemPrefetchEnabled(false);
        recyclerView.setLayoutManager(mTimerMng);
        // The right padding equals the footer's width (itemHeight) and clipToPadding is off, so at
        // the end of the list the last item stops at the footer's left edge while items still draw
        // in the padded strip.
        recyclerView.setPadding(0, 0, itemHeight, 0);
        recyclerView.setClipToPadding(false);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        outerFrame.addView(recyclerView);

        // Adapter
        ArrayList<GraphTemperatureItem> itemList = graphDraw.getDefaultItemList();
        recyclerAdapter = new GraphTemperatureAdapter(itemList, graphDraw, pageIndex);
        recyclerView.setAdapter(recyclerAdapter);
        // Starts at the last item of the default list.
        recyclerView.scrollToPosition(recyclerAdapter.getItemCount() - 1);

        // Recycler View Listener
        recyclerView.addOnScrollListener(createScrollListener());

        leftLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        leftLayout.setOrientation(LinearLayout.HORIZONTAL);
        leftLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                 ViewGroup.LayoutParams.MATCH_PARENT));
        outerFrame.addView(leftLayout);

        headerView = new GraphCanvasView(IxdadexConnectApplication.getContext());
        headerView.setGraphDraw(graphDraw);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, endIndex));
        leftLayout.addView(headerView);
        rightLabel = new GraphWhiteView(IxdadexConnectApplication.getContext());
        rightLabel.setLayoutParams(new LinearLayout.LayoutParams(pageIndex, endIndex));
        rightLabel.setVisibility(View.INVISIBLE);
        leftLayout.addView(rightLabel);

        footerView = new GraphOverlayView(IxdadexConnectApplication.getContext());
        footerView.setGraphDraw(graphDraw);
        footerView.setLayoutParams(new LinearLayout.LayoutParams(itemHeight, endIndex));
        leftLayout.addView(footerView);

        rightLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        rightLayout.setGravity(Gravity.LEFT | Gravity.TOP);
        outerFrame.addView(rightLayout);

        rightLayout.addView(title);

        elapsedDaysView = new TextView(IxdadexConnectApplication.getContext());
        elapsedDaysView.setTextColor(0xFF005080);
        elapsedDaysView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        elapsedDaysView.setTypeface(Typeface.createFromAsset(IxdadexConnectApplication.getContext().getAssets(), "DIN_Next_LT_Pro_Regular.ttf"));
        elapsedDaysView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        elapsedDaysView.setVisibility(View.INVISIBLE);
        rightLayout.addView(elapsedDaysView);

        timeLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        timeLayout.setOrientation(LinearLayout.VERTICAL);
        outerFrame.addView(timeLayout);

        // Touches on the balloon overlay are forwarded to the RecyclerView, so dragging over the
        // balloon still scrolls the pages.
        balloon = new GraphViewBalloon(IxdadexConnectApplication.getContext(), params, timeManager, focusLine,
                this)
        {
            @Override
            public boolean onTouchOverlay(MotionEvent event)
            {
                return recyclerView.dispatchTouchEvent(event);
            }
        };
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(startIndex, endIndex);
        balloon.setLayoutParams(lp2);

        balloon.initLayout(startIndex, endIndex, focusIndex, panelHeight, itemWidth, itemHeight);
        timeLayout.addView(balloon);

        topLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.addView(topLayout);

        graphPage = new GraphViewPage(IxdadexConnectApplication.getContext());
        pageHelper = new GraphPanelView(IxdadexConnectApplication.getContext(), params);
        pageHelper.setPage(graphPage);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bigWidth);
        pageHelper.setLayoutParams(lp3);
        topLayout.addView(pageHelper);
        // A tap on the page panel disables it through Utility.disableViewTemporarily and then
        // calls the inherited notifyScrollEnd.
        pageHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableViewTemporarily(v);
                notifyScrollEnd();
            }
        });

        centerLabel = new GraphWhiteView(IxdadexConnectApplication.getContext());
        centerLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        centerLabel.setVisibility(View.INVISIBLE);
        frameLayout.addView(centerLabel);
    }

    /** 
     * Get scroll position.
     */
    private int getScrollX()
    {
        // Returns the offset of the screen listener's GraphScrollPosition, which setScrollPosition
        // updates, or 0 when there is no listener or no position.
        GraphViewScreenListener listener = screenListener;
        if (listener == null) {
            return 0;
        }
        GraphScrollPosition scrollPosition = listener.getScrollPosition();
        if (scrollPosition == null) {
            return 0;
        }
        return scrollPosition.getOffset();
    }

    /**
     * Fade-out elapsed days.
     */
    private void fadeOutElapsedDays()
    {
        // Runs only while the label is VISIBLE and elapsedDaysHidden is true, then clears the
        // flag, so the hide animation plays once after each fadeInElapsedDays. The animation is
        // loaded once and reused with a fixed 300 ms duration, and fill-after keeps the label in
        // its end state.
        if ((elapsedDaysView != null) && (elapsedDaysView.getVisibility() == View.VISIBLE) && elapsedDaysHidden) {
            elapsedDaysHidden = false;
            if (hideAnimation == null) {
                hideAnimation = AnimationUtils.loadAnimation(IxdadexConnectApplication.getContext(), R.anim.graph_elapsed_days_hide_animation);
                hideAnimation.setFillAfter(true);
                hideAnimation.setFillEnabled(true);
                hideAnimation.setDuration(300L);
            }
            elapsedDaysView.startAnimation(hideAnimation);
        }
    }

    /**
     * Fade-in elapsed days.
     */
    private void fadeInElapsedDays(long duration)
    {
        // Mirror of fadeOutElapsedDays: it needs elapsedDaysHidden false and sets it true, so
        // repeated scroll starts do not restart the show animation; the duration is set on each
        // call, 50 ms on scroll start and 0 after a data swap.
        if ((elapsedDaysView != null) && (elapsedDaysView.getVisibility() == View.VISIBLE) && !elapsedDaysHidden) {
            elapsedDaysHidden = true;
            if (showAnimation == null) {
                showAnimation = AnimationUtils.loadAnimation(IxdadexConnectApplication.getContext(), R.anim.graph_elapsed_days_show_animation);
                showAnimation.setFillAfter(true);
                showAnimation.setFillEnabled(true);
            }
            showAnimation.setDuration(duration);
            elapsedDaysView.startAnimation(showAnimation);
        }
    }

    /**
     * Start Page Thread.
     */
    private void startPageThread()
    {
        // A running thread is cancelled and awaited for at most one second, with interruption
        // ignored, before the new one starts; if it is still alive after that wait, the new thread
        // starts anyway.
        if (pageThread != null) {
            if (pageThread.isAlive()) {
                pageThread.cancel();
                try {
                    pageThread.join(1000L);
                } catch (InterruptedException e) { }
            }
        }
        pageThread = new GraphPageThreadTemperature(graphDraw, data);
        pageThread.setListener(pageThreadListener);
        pageThread.start();
    }

    /**
     * Update time range.
     *
     * @param basePos base item position
     * @param offset scroll offset
     */
    private void updateTimeRange3(int basePos, int offset)
    {
        // Any failed check leaves rangeStart and rangeEnd unchanged, so the title keeps the
        // previous range.
        if (recyclerAdapter == null) {
            DebugLog.logErrorMessage(logTag46, "updateTimeRange() mRecyclerAdapter is null.");
            return;
        }

        if (graphDraw == null) {
            DebugLog.logErrorMessage(logTag46, "updateTimeRange() mGraphDraw is null.");
            return;
        }

        if (basePos > recyclerAdapter.getItemCount() - 1) {
            DebugLog.logErrorMessage(logTag46, "updateTimeRange() Param error. basePos=" + basePos);
            return;
        }

        int offsetDays = 0;
        GraphTemperatureItem item = recyclerAdapter.getItem(basePos);

        // The value of graphDraw.getMinTemperature() serves as the width of one day in offset
        // units, and the offset becomes whole days by subtracting 0.5 and truncating toward zero.
        // For example offset 250 with width 50 gives 4.5, so 4 days; offset 20 gives -0.1, so 0.
        if (offset != 0) {
            float xGridWidth = graphDraw.getMinTemperature();
            if (xGridWidth == 0) {
                DebugLog.logErrorMessage(logTag46, "updateTimeRange() Get error. xGridWidth=0");
                return;
            }

            offsetDays = (int)((offset / xGridWidth) - 0.5f);
        }

        // Dates are computed in GMT, matching the GMT formatter in setupViews; rangeStart is the
        // item's start shifted by offsetDays.
        Calendar cal = TimeUtil.getCalendarDateWithLongAndZone(item.getStartTime(), "GMT");
        cal.add(Calendar.DATE, offsetDays);
        rangeStart = TimeUtil.getDateWithCalendar2(cal);

        // The span is item.getMaxTemp() days inclusive, e.g. a start on the 10th with a value of 7
        // ends on the 16th; if calendar is set and earlier than that end, it becomes rangeEnd
        // instead.
        cal.add(Calendar.DATE, item.getMaxTemp() - 1);
        if (calendar != null && calendar.compareTo(cal) < 0) {
            rangeEnd = TimeUtil.getDateWithCalendar2(calendar);
        } else {
            rangeEnd = TimeUtil.getDateWithCalendar2(cal);
        }

        // The balloon receives the raw offset, the item's end time and the same day width used
        // above.
        balloon.setDrawParams(offset, item.getEndTime(), graphDraw.getMinTemperature());
    }
    
    /**
     * Update graph time 
     * @param index current position
     * @param time date time
     */
    @Override
    void updateGraphTime(int index, long time)
    {
    }

    /**
     * Get the Calendar
     * @return the calendar
     */
    public Calendar getCalendar()
    {
        return calendar;
    }

    /**
     * Set the Calendar
     * @param calendar the calendar to set
     */
    public void setCalendar(Calendar calendar)
    {
        this.calendar = calendar;
    }

    /**
     * Swap items
     * @param itemList New item list
     */
    public void swapItemList3(final ArrayList<GraphTemperatureItem> itemList)
    {
        // A null or empty list is ignored and the adapter keeps its current items.
        if (itemList == null || itemList.size() == 0) {
            DebugLog.logErrorMessage(logTag46, "swapItemList() Param error. [itemList]");
            return;
        }

        // Update Statics
        final String elapsedDays;
        // The casts below need data to be a GraphDataTemperature; if any needed instance is
        // missing, the label text stays null and the label is hidden after the swap.
        if (graphDraw != null && data != null && graphPage != null &&
                graphPage.statisticsA != null && graphPage.statisticsB != null) {
            // Only positive basal temperatures are added to statisticsA.
            float basalTemp = ((GraphDataTemperature)data).getBasalTemperature();
            if (basalTemp > 0) {
                graphPage.statisticsA.addValue(basalTemp);
            }
            // The shown count is getPeriodDayCount() + 1, e.g. 13 becomes 14. A result of 0 or
            // less hides the label, values of 1000 and up show the sixthLabel string, and others
            // use format string 27.
            int elapsedDaysInt = ((GraphDataTemperature)data).getPeriodDayCount() + 1;
            if (elapsedDaysInt > 0) {
                graphPage.statisticsB.addLongValue(elapsedDaysInt);
                if(elapsedDaysInt < 1000){
                    DecimalFormat decimalFormat = new DecimalFormat(GraphDefs.getFormatStr(27, 0));
                    elapsedDays = decimalFormat.format(elapsedDaysInt);
                }else{
                    GraphStrings strUtil = new GraphStrings(IxdadexConnectApplication.getContext());
                    elapsedDays =strUtil.sixthLabel;
                }
            } else {
                elapsedDays = null;
            }
        } else {
            elapsedDays = null;
            DebugLog.logErrorMessage(logTag46, "swapItemList() Instance is null.");
        }

        // Update Adapter
        if (handler != null) {
            // The adapter swap runs on the handler's thread; with no handler the statistics are
            // updated but the list and label are not.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerAdapter != null) {
                        pageHelper.invalidate();
                        recyclerAdapter.setItems(itemList);
                        // dataSwapped is raised before the scrolls below, so position callbacks
                        // until the next user scroll recompute the range and title.
                        dataSwapped = true;
                        recyclerView.scrollToPosition(recyclerAdapter.getItemCount() - 1);
                        setElapsedDaysText(elapsedDays);
                        // A nonzero stored offset is reapplied after jumping to the last item, and
                        // the label is shown at once with a zero-length animation.
                        if (getScrollX() != 0) {
                            recyclerView.scrollBy(getScrollX(), 0);
                            fadeInElapsedDays(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Subroutine for setElapsedDaysText method
     * @param text Elapsed days
     */
    private void setElapsedDaysText(String text)
    {
        if (elapsedDaysView == null) {
            DebugLog.logErrorMessage(logTag46, "initTextViewElapsedDays() mTextViewElapsedDays = null");
            return;
        }
        // Null or empty text hides the label and leaves its layout as it was.
        if (TextUtils.isEmpty(text)) {
            DebugLog.logVerboseLogcat(logTag46, "initTextViewElapsedDays() Hide elapsed days. text=" + text);
            elapsedDaysView.setVisibility(View.INVISIBLE);
            return;
        }

        // The label is 24 dp high. Its left margin, itemWidth + pageIndex, equals the width minus
        // the footer width, and the day width is then taken off, e.g. 1080 - 80 - 50 = 950; its
        // top margin is graphDraw.getMaxTemperature() less getFocusIndex().
        int panelHeight = (int)(24 * density + 0.5f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, panelHeight);
        lp.setMargins(itemWidth + pageIndex - (int)graphDraw.getMinTemperature(), (int)graphDraw.getMaxTemperature() - getFocusIndex(), 0, 0);

        elapsedDaysView.setLayoutParams(lp);
        elapsedDaysView.setText(text);
        elapsedDaysView.setVisibility(View.VISIBLE);
    }

    /**
     * Set scroll position.
     *
     * @param offset scroll offset
     */
    private void setScrollPosition(int offset)
    {
        // Without a screen listener the offset is not stored; a missing position object is
        // replaced by a new one before onScrolled receives it.
        GraphViewScreenListener listener = screenListener;
        if (listener == null) {
            return;
        }
        GraphScrollPosition scrollPosition = listener.getScrollPosition();
        if (scrollPosition == null) {
            scrollPosition = new GraphScrollPosition();
        }
        scrollPosition.setOffset(offset);
        screenListener.onScrolled(scrollPosition);
    }

    /**
     * Release instances of view.
     */
    @Override
    public void release()
    {
        // The page thread is cancelled and joined for up to one second before graphDraw is
        // released, since the thread was created with graphDraw.
        if (pageThread != null) {
            pageThread.cancel();
            if (pageThread.isAlive()) {
                try {
                    pageThread.join(1000L);
                } catch (InterruptedException e) {}
            }
            pageThread = null;
        }
        removeAllViews();
        recyclerView = null;
        recyclerAdapter = null;
        elapsedDaysView = null;
        if (graphDraw != null) {
            graphDraw.release();
        }
        graphDraw = null;
        super.release();
    }

    /**
     * @see GraphViewScreen
     */
    @Override
    GraphDraw getDraw()
    {
        return graphDraw;
    }

    /**
     * @see GraphViewScreen
     */
    @Override
    void updateSize(int w, int h)
    {
        // The mode is read before graphDraw is replaced and is restored afterwards through
        // saveGraphMode2; each call builds a new GraphDrawTemperature and adds a new set of views.
        int mode = getCount();
        graphDraw = new GraphDrawTemperature(params, data, handler);
        graphDraw.setTimeManager(timeManager);
        initViews(w, h);

        graphHelper.invalidate();
        // footerView stays null when initViews stops after a bitmap failure, and then nothing else
        // is set up.
        if (footerView == null) {
            return;
        }

        // Without a time manager the layout and plot page are not prepared and no page thread
        // starts.
        if (timeManager == null) {
            DebugLog.logErrorMessage(logTag46, "mTimeMng = null");
        } else {
            // Restore graph mode
            timeManager.alignStarts();
            saveGraphMode2(GraphUtil.getGraphMode(mode));

            // update and restore mode
            graphDraw.setTimeManager(timeManager);
            // graphDraw gets the aligned time manager, then its layout for endIndex and its plot
            // page. Only after that are the footer and the posted header redrawn and the page
            // thread started.
            graphDraw.setOffsetX(params.offsetX);
            graphDraw.updateLayout(endIndex);
            graphDraw.createPlotPage();
            footerView.invalidate();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        headerView.invalidate();
                    }
                });
            }
            startPageThread();
        }
    }

    /**
     * This function is an overridden method of GraphViewScreen. But this function is nothing processing.
     *
     * @see GraphViewScreen
     */
    @Override
    public void refresh()
    {
    }

    /**
     * @see GraphViewScreen
     */
    @Override
    void setupViews()
    {
        if(title == null){
            DebugLog.logErrorMessage(logTag46, "refreshTimeLabel() mTextViewGraphTitle is null.");
            return;
        }

        // The range is null until updateTimeRange3 first succeeds, so no title is set before then.
        if (rangeStart == null || rangeEnd == null) {
            DebugLog.logErrorMessage(logTag46, "refreshTimeLabel() Invalid Time range! from[" + rangeStart + "] - to[" + rangeEnd + "]");
            return;
        }

        // The title reads "start - end" using the localized format resource, in GMT, the zone the
        // range was built in.
        DateFormat format =new java.text.SimpleDateFormat(IxdadexConnectApplication.getContext().getString(R.string.format_MMM_d_yyyy), Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));

        String str = format.format(rangeStart) + " - " + format.format(rangeEnd);
        title.setText(str);
    }

    /**
     * @see GraphViewScreen
     */
    @Override
    protected void removeAllViews()
    {
        // The RecyclerView's children are removed before the base class removes its own views.
        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }
        super.removeAllViews();
    }
}
