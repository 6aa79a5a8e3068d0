/*
 * Shows a swipeable graph as five page views side by side in a horizontal scroll view, with a
 * header column, footer column, title, balloon and lower panel stacked around and over them.
 * pageLeft to pageRight name the five position slots, while firstPage to fifthPage keep the same
 * five views in fixed order for lookup by view number. onTouch judges each swipe and animates
 * scrollX toward a neighbour or back. When a move to a neighbour ends, the time manager steps, the
 * far page is moved to the other end, widths are recomputed and the strip jumps back so the new
 * centre sits in place. Background page threads redraw the pages, and updateSize builds the views
 * and schedules refresh for after their first layout pass.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.TimeUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * ページを回転させて切り替えるグラフ画面のクラス.<br>
 *
 */
public class GraphViewScreenRotation extends GraphViewScreen implements View.OnTouchListener {

    /*** デバッグログタグ. */
    private static final String TAG = DebugLog.s(GraphViewScreenRotation.class);

    /** ドローオブジェクト. */
    private GraphDrawRotation drawRotation = null;
    /** ページを読み込むスレッド. */
    private GraphPageThreadRotation pageThread = null;
    /** スクロールビュー. */
    private HorizontalScrollView scrollView = null;
    /** ページを追加するレイアウト. */
    private LinearLayout pageContainer = null;
    /** ページ＃１. */
    private GraphViewPage firstPage = null;
    /** ページ#2. */
    private GraphViewPage secondPage = null;
    /** ページ#3. */
    private GraphViewPage thirdPage = null;
    /** ページ#4. */
    private GraphViewPage fourthPage = null;
    /** ページ#5. */
    private GraphViewPage fifthPage = null;
    /** 左側のページ. */
    private GraphViewPage pageLeft = null;
    /** 左側中央のページ. */
    private GraphViewPage pageLeftMid = null;
    /** 中央のページ. */
    private GraphViewPage pageCenter = null;
    /** 右側中央のページ. */
    private GraphViewPage pageRightMid = null;
    /** 右側のページ. */
    private GraphViewPage pageRight = null;
    /** 非表示ビュー. */
    private GraphWhiteView hiddenWhiteView = null;
    /** 基本幅. */
    private int baseWidth = 0;
    /** オフセットA. */
    private int offsetA = 0;
    /** オフセットB. */
    private int offsetB = 0;
    /** オフセットC. */
    private int offsetC = 0;
    /** オフセットD. */
    private int offsetD = 0;
    /** オフセットE. */
    private int offsetE = 0;

    /** アニメーションオブジェクト. */
    private ObjectAnimator scrollAnimator = null;
    /** スクロールアニメーションの種別. */
    private int scrollMode = 0;
    /** スライド方向に関するフラグ. */
    private int swipeDirection = 0;
    /** タップ開始位置. */
    private float downX = 0.0f;
    /** 前回タップ時間. */
    private long lastEventTime = 0;
    /** スライド回数. */
    private int moveCount = 0;
    /** 接点の状態. */
    private int touchState = 0;

    /** スクロール位置X. */
    private int targetScrollX = 0;

    /** アニメーションオブジェクト(フェードアウト). */
    private Animation fadeOutAnimation = null;
    /** アニメーションオブジェクト(フェードイン). */
    private Animation fadeInAnimation = null;
    /** 初回スライド. */
    private boolean firstMove = true;
    /** 時間帯のアイコン保持変数. */
    private ImageView timeIconView = null;

    /**
     * @param frameLayout
     *            the frame layout
     * @param params
     *            the params
     * @param data
     *            the data
     * @param timeMng
     *            the time mng
     * @param handler
     *            the handler
     * @param sleepInfo
     *            the sleep info
     */

    GraphViewScreenRotation(LinearLayout frameLayout, GraphParams params, GraphData data,
        GraphTimeMng timeMng, Handler handler, Graph1SleepInfo sleepInfo) {
        // This class creates its own views only in buildViews, which is reached through
        // updateSize.
        super(frameLayout, params, data, timeMng, handler, sleepInfo);
        graphType = 0;
    }

    /**
     * Empties the page container and the scroll view before the base class removes the rest, so
     * the nested page views are detached as well; either may still be null if buildViews never
     * reached it.
     */
    @Override
    protected void removeAllViews() {
        if (pageContainer != null) {
            pageContainer.removeAllViews();
        }
        if (scrollView != null) {
            scrollView.removeAllViews();
        }
        super.removeAllViews();
    }

    @Override
    protected void release() {
        // Cancels the page thread and waits at most one second for it to stop; an interrupt during
        // the wait is ignored and release carries on.
        if (pageThread != null) {
            pageThread.cancel();
            if (pageThread.isAlive()) {
                try {
                    pageThread.join(1000);
                } catch (InterruptedException e) {
                    // DO_NOTHING.
                }
            }
            pageThread = null;
        }
        removeAllViews();
        // Clearing firstPage marks the views as gone: startAllPageThreads and the layout listener
        // in updateSize both check it and do nothing while it is null.
        firstPage = null;
    }

    /**
     * 現在のページをクリアする.
     */
    private void clearPageCanvases() {

        // Works only when all five slots are set; otherwise nothing is cleared. Each canvas is
        // wiped to transparent with CLEAR mode and then invalidated so the blank state is drawn.
        if (pageCenter == null || pageRightMid == null || pageLeftMid == null || pageLeft == null
                || pageRight == null) {
            return;
        }
        pageCenter.getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
        pageRightMid.getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
        pageLeftMid.getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
        pageLeft.getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
        pageRight.getCanvas().drawColor(0, PorterDuff.Mode.CLEAR);
        pageCenter.invalidate();
        pageRightMid.invalidate();
        pageLeftMid.invalidate();
        pageLeft.invalidate();
        pageRight.invalidate();
    }

    /**
     * すべてのビューを生成する.
     *
     * @param width
     *            the width
     * @param height
     *            the height
     */
    // (width,height)グラフのサイズ
    private void buildViews(int width, int height) {
        // cnt is read once here and decides further down whether the time-range icon view is
        // created, which happens only for 28 or 29.
        int cnt = getCount();

        // startIndex holds the full graph width, and endIndex the height left for pages after the
        // lower panel (bigWidth), the top padding and a 48 dp strip; dp values become pixels with
        // +0.5 for rounding, so at density 2.0 the strip is 96 pixels.
        startIndex = width;
        endIndex = height - bigWidth - padding - (int) (48.0f * density + 0.5f);

        // Each page is the graph width minus the header column (itemWidth) and the footer column
        // (itemHeight); for example 1080 - 120 - 60 gives 900.
        pageIndex = width - itemWidth - itemHeight;

        title = new GraphViewTitle(IxdadexConnectApplication.getContext());
        title.setTextColor(0xFF000000);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0f);
        title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        title.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
        // Measuring with unspecified specs gives the title its natural height, which becomes
        // focusIndex, the top margin of the focus line and a value handed to the balloon.
        title.measure(0, 0);
        focusIndex = title.getMeasuredHeight();

        // Height kept free under the focus line, 50 dp.
        int timewidth = (int) (50.0f * density + 0.5f);

        frameLayout = new FrameLayout(IxdadexConnectApplication.getContext());
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.addView(frameLayout);

        innerLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        frameLayout.addView(innerLayout);
        // 上部の空白用
        leftLabel = new GraphWhiteView(IxdadexConnectApplication.getContext());
        // Its height is padding, the same amount already subtracted from endIndex.
        leftLabel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding));
        innerLayout.addView(leftLabel);

        outerFrame = new FrameLayout(IxdadexConnectApplication.getContext());
        outerFrame.setLayoutParams(new LinearLayout.LayoutParams(startIndex, endIndex));
        innerLayout.addView(outerFrame);

        graphHelper = new GraphBufferView(IxdadexConnectApplication.getContext());
        graphHelper.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        outerFrame.addView(graphHelper);
        graphHelper.setGraphDraw(drawRotation);

        // If the graph buffer bitmap cannot be allocated, code 2001 is reported and building
        // stops, leaving every later view null.
        if (graphHelper.ensureBitmap(width, height) < 0) {
            notifyPageChanged(2001);
            return;
        }
        titleLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        outerFrame.addView(titleLayout);

        focusLine = new GraphViewFocusLine(IxdadexConnectApplication.getContext());
        focusLine.prepareBitmap(width, height);
        // The focus line fills endIndex minus the title height above it and the 50 dp strip below
        // it, matching the margins set on the next line.
        LinearLayout.LayoutParams lpParams = new LinearLayout.LayoutParams(width, endIndex
                - timewidth - focusIndex);
        lpParams.setMargins(0, focusIndex, 0, timewidth);
        focusLine.setLayoutParams(lpParams);
        titleLayout.addView(focusLine);

        // The scroll view hosts the page strip; its scroll bar and overscroll effect are turned
        // off, and its scrollX is the property the animator drives.
        scrollView = new HorizontalScrollView(IxdadexConnectApplication.getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        outerFrame.addView(scrollView);

        pageContainer = new LinearLayout(IxdadexConnectApplication.getContext());
        pageContainer.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(pageContainer);

        // pg0 is an itemWidth-wide filler placed ahead of the five pages, so a scrollX of offsetA
        // + offsetB puts the centre slot just right of the header column covering the left
        // itemWidth pixels. It gets no bitmap and is not one of the rotated slots, though it
        // shares view number 5 with fifthPage.
        GraphViewPage pg0 = new GraphViewPage(IxdadexConnectApplication.getContext());
        pg0.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, endIndex));
        pg0.setViewNo(5);
        pageContainer.addView(pg0);

        // 左側の領域
        firstPage = new GraphViewPage(IxdadexConnectApplication.getContext());
        firstPage.setLayoutParams(new LinearLayout.LayoutParams(pageIndex, endIndex));
        firstPage.setViewNo(1);
        // Each page gets its layout width and a bitmap of pageIndex by endIndex; a failed bitmap
        // reports 2001 and aborts, like the buffer view above.
        pageContainer.addView(pageLeft = firstPage);
        if (firstPage.prepareBitmap(pageIndex, endIndex) < 0) {
            // OutOfMemory
            notifyPageChanged(2001);
            return;
        }

        // 左側中央の領域
        secondPage = new GraphViewPage(IxdadexConnectApplication.getContext());
        secondPage.setLayoutParams(new LinearLayout.LayoutParams(pageIndex, endIndex));
        secondPage.setViewNo(2);
        pageContainer.addView(pageLeftMid = secondPage);
        if (secondPage.prepareBitmap(pageIndex, endIndex) < 0) {
            // OutOfMemory
            notifyPageChanged(2001);
            return;
        }

        // 中央の領域
        thirdPage = new GraphViewPage(IxdadexConnectApplication.getContext());
        thirdPage.setLayoutParams(new LinearLayout.LayoutParams(pageIndex, endIndex));
        thirdPage.setViewNo(3);
        pageContainer.addView(pageCenter = thirdPage);
        if (thirdPage.prepareBitmap(pageIndex, endIndex) < 0) {
            // OutOfMemory
            notifyPageChanged(2001);
            return;
        }

        // 右側中央の領域
        fourthPage = new GraphViewPage(IxdadexConnectApplication.getContext());
        fourthPage.setLayoutParams(new LinearLayout.LayoutParams(pageIndex, endIndex));
        fourthPage.setViewNo(4);
        pageContainer.addView(pageRightMid = fourthPage);
        if (fourthPage.prepareBitmap(pageIndex, endIndex) < 0) {
            // OutOfMemory
            notifyPageChanged(2001);
            return;
        }

        // 右側の領域
        fifthPage = new GraphViewPage(IxdadexConnectApplication.getContext());
        fifthPage.setLayoutParams(new LinearLayout.LayoutParams(pageIndex, endIndex));
        fifthPage.setViewNo(5);
        pageContainer.addView(pageRight = fifthPage);
        if (fifthPage.prepareBitmap(pageIndex, endIndex) < 0) {
            // OutOfMemory
            notifyPageChanged(2001);
            return;
        }

        // The marker row lies over the scroll view: header column, then an invisible spacer, then
        // fadeView (width 0 until month layout gives it the unused part of a short month), then
        // the footer column.
        marker = new LinearLayout(IxdadexConnectApplication.getContext());
        marker.setOrientation(LinearLayout.HORIZONTAL);
        marker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        outerFrame.addView(marker);

        headerView = new GraphCanvasView(IxdadexConnectApplication.getContext());
        headerView.setGraphDraw(drawRotation);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, endIndex));
        marker.addView(headerView);

        rightLabel = new GraphWhiteView(IxdadexConnectApplication.getContext());
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(pageIndex, endIndex);
        rightLabel.setLayoutParams(lp1);
        // hiddenWhiteView is the same view as rightLabel; its width tracks the centre page, so
        // fadeView and the footer start where the centre page ends.
        hiddenWhiteView = rightLabel;
        hiddenWhiteView.setVisibility(View.INVISIBLE);
        marker.addView(rightLabel);

        fadeView = new GraphBackgroundView(IxdadexConnectApplication.getContext());
        fadeView.setLayoutParams(new LinearLayout.LayoutParams(0, endIndex));
        marker.addView(fadeView);

        footerView = new GraphOverlayView(IxdadexConnectApplication.getContext());
        footerView.setGraphDraw(drawRotation);
        footerView.setLayoutParams(new LinearLayout.LayoutParams(itemHeight, endIndex));
        marker.addView(footerView);

        rightLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        rightLayout.setGravity(Gravity.LEFT | Gravity.TOP);
        outerFrame.addView(rightLayout);

        rightLayout.addView(title);

        if ((cnt == 28) || (cnt == 29)) {
            timeIconView = new ImageView(IxdadexConnectApplication.getContext());
            // The icon starts hidden; updateTimeIcon shows it only for time ranges 1 to 3.
            timeIconView.setVisibility(View.INVISIBLE);
            rightLayout.addView(timeIconView);
        }

        timeLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        timeLayout.setOrientation(LinearLayout.VERTICAL);
        outerFrame.addView(timeLayout);

        // Touches that reach the balloon's overlay are forwarded to the scroll view, so a swipe
        // starting on the balloon still moves the pages and passes through onTouch.
        balloon = new GraphViewBalloon(IxdadexConnectApplication.getContext(), params, timeManager,
            focusLine, this) {
            @Override
            public boolean onTouchOverlay(MotionEvent event) {
                return scrollView.dispatchTouchEvent(event);
            }
        };

        lpParams = new LinearLayout.LayoutParams(startIndex, endIndex);
        balloon.setLayoutParams(lpParams);
        balloon.initLayout(startIndex, endIndex, focusIndex, timewidth, itemWidth, itemHeight);

        timeLayout.addView(balloon);

        bottomLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

        int basePowBottomLayout;
        // The bottom strip is 66 dp tall when the title uses the default typeface and 62 dp
        // otherwise.
        if (title.getTypeface() == Typeface.DEFAULT) {
            basePowBottomLayout = (int) (66.0f * GraphDefs.density + 0.5f);
        } else {
            basePowBottomLayout = (int) (62.0f * GraphDefs.density + 0.5f);
        }

        bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            basePowBottomLayout));
        bottomLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        frameLayout.addView(bottomLayout);

        icon = new ImageView(IxdadexConnectApplication.getContext()); // 下部領域右にきりかえボタン
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.setMargins(0, 0, (int) (8.0f * GraphDefs.density + 0.5f), 0);
        icon.setLayoutParams(lp2);
        icon.setVisibility(View.INVISIBLE);
        icon.setPadding((int) (2.0f * GraphDefs.density + 0.5f), (int) (10.0f * GraphDefs.density + 0.5f),
            (int) (2.0f * GraphDefs.density + 0.5f), (int) (10.0f * GraphDefs.density + 0.5f));

        icon.setImageResource(GraphUtil.getSwitchIconId2(getCount()));
        bottomLayout.addView(icon);

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.disableViewTemporarily(v);
                notifyScrollEnd();
            }
        });

        topLayout = new LinearLayout(IxdadexConnectApplication.getContext());
        topLayout.setOrientation(LinearLayout.HORIZONTAL);
        innerLayout.addView(topLayout);

        // The lower panel draws from the centre page; refreshPanelPage hands it the new centre
        // after each rotation.
        pageHelper = new GraphPanelView(IxdadexConnectApplication.getContext(), params);
        pageHelper.setPage(pageCenter);
        pageHelper.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            bigWidth));
        topLayout.addView(pageHelper);

        centerLabel = new GraphWhiteView(IxdadexConnectApplication.getContext());
        centerLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        centerLabel.setVisibility(View.INVISIBLE);
        frameLayout.addView(centerLabel);

        // Touches on the page strip go to onTouch, which decides whether a swipe moves to another
        // page.
        scrollView.setOnTouchListener(this);
    }

    /**
     * Flick variant, mode 0 over 300 ms. All four scroll helpers reuse the one animator from
     * initScrollAnimator and differ only in mode and duration; modes 0 and 1 make onAnimationEnd
     * rotate the pages, modes 2 and 3 do not. Before initScrollAnimator has run, each helper only
     * logs an error.
     */
    private void customSmoothScrollTo(int x) {
        if (scrollAnimator == null) {
            DebugLog.logErrorMessage(TAG, "customSmoothScrollTo() mObjectAnimator=null Err");
            return;
        }
        scrollMode = 0;
        scrollAnimator.setIntValues(x);
        scrollAnimator.setDuration(300);
        scrollAnimator.start();
    }

    /**
     * Mode 3 with zero duration jumps straight to x; finishPageSwitch and refresh use it to
     * re-centre after a relayout without rotating again, and its onAnimationEnd still makes the
     * scroll view visible.
     */
    private void my_smooth_scroll_to3(int x) {
        if (scrollAnimator == null) {
            DebugLog.logErrorMessage(TAG, "my_smooth_scroll_to3() m_animator=null Err");
            return;
        }
        scrollMode = 3;
        scrollAnimator.setDuration(0);
        scrollAnimator.setIntValues(x);
        scrollAnimator.start();
    }

    /**
     * Mode 2 slides to x over 300 ms without switching pages; onTouch uses it to snap back after a
     * short drag or when there is no neighbour.
     */
    private void customSmoothScrollToNoBuffRotate(int x) {
        if (scrollAnimator == null) {
            DebugLog.logErrorMessage(TAG, "customSmoothScrollToNoBuffRotate() mObjectAnimator=null Err");
            return;
        }
        scrollAnimator.setDuration(300);
        scrollMode = 2;
        scrollAnimator.setIntValues(x);
        scrollAnimator.start();
    }

    /**
     * Mode 1 is the drag variant of a page switch and rotates at the end just like mode 0.
     */
    private void customSmoothScrollToNotFlick(int x) {
        if (scrollAnimator == null) {
            DebugLog.logErrorMessage(TAG, "customSmoothScrollToNotFlick() mObjectAnimator=null Err");
            return;
        }
        scrollAnimator.setDuration(300);
        scrollMode = 1;
        scrollAnimator.setIntValues(x);
        scrollAnimator.start();

    }

    /**
     * Starts a thread that redraws only pg, the page just moved to the far end; its canvas is
     * cleared first so what it showed in its old slot is not seen while the thread draws. The new
     * thread replaces the one held in pageThread.
     */
    private void startPageThread(GraphViewPage pg) {
        pageThread = new GraphPageThreadRotation(drawRotation, data,
            timeManager, false);
        pageThread.addPage(pg);
        drawRotation.clearCanvas(pg.getCanvas());
        pageThread.start();
    }

    private String getPeriodText() {

        // Returns an empty string unless both times are positive. Otherwise it formats the start
        // with a pattern from a string resource, adding " - " and the end taken from
        // sleepStartTime when the two differ in day of month; only the day number is compared, so
        // the same day in different months gives a single date.
        if ((sleepInfo.startTime <= 0) || (sleepInfo.sleepStartTime <= 0)) {
            return "";
        }

        Calendar calStart = TimeUtil.getCalendarDateWithLongAndZone(sleepInfo.startTime, null);
        Calendar calEnd = TimeUtil.getCalendarDateWithLongAndZone(sleepInfo.sleepStartTime, null);

        Date startDate = TimeUtil.getDateWithCalendar2(calStart);
        Date endDate = TimeUtil.getDateWithCalendar2(calEnd);
        DateFormat df = new SimpleDateFormat(IxdadexConnectApplication.getContext().getString(2131951862), Locale.getDefault());

        StringBuilder dbOut = new StringBuilder();
        if (calStart.get(Calendar.DAY_OF_MONTH) == calEnd.get(Calendar.DAY_OF_MONTH)) {
            dbOut.append(df.format(startDate));
        } else {
            dbOut.append(df.format(startDate));
            dbOut.append(" - ");
            dbOut.append(df.format(endDate));
        }

        return dbOut.toString();
    }

    /**
     * Scroll position for the resting state: skipping the widths of pageLeft and pageLeftMid lines
     * the centre slot up beside the header column, since pg0 and the header are both itemWidth
     * wide.
     */
    private int getOffsetAB() {
        return offsetA + offsetB;
    }

    /**
     * Target for moving to the next page: one more slot width, so pageRightMid lands where the
     * centre was.
     */
    private int getOffsetABC() {
        return offsetA + offsetB + offsetC;
    }

    /**
     * Target for moving to the previous page: only pageLeft is skipped, bringing pageLeftMid to
     * the centre position.
     */
    private int getOffsetA() {
        return offsetA;
    }

    private void initScrollAnimator() {
        // The animator is created only once; later calls keep the existing one.
        if (scrollAnimator == null) {
            scrollAnimator = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
            scrollAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only modes 0 and 1, the moves to a neighbour, finish a page switch;
                    // snap-backs (2) and jumps (3) end here without rotating. After a switch,
                    // finishPageSwitch starts the mode 3 jump, whose own end comes back here.
                    if (scrollMode < 2) {
                        finishPageSwitch();
                    }
                    // Each end shows the scroll view again and clears selected so onTouch accepts
                    // a new swipe; the first end after a build skips the fade-in while firstMove
                    // is still true, which any drag clears.
                    scrollView.setVisibility(View.VISIBLE);
                    selected = false;
                    if (firstMove) {
                        firstMove = false;
                    } else {
                        startFadeIn();
                    }
                }
            });
        }
    }

    private void initImageViewTimeIcon(int water_count) {
        // Does nothing unless the icon view was created, which buildViews does only when the count
        // is 28 or 29.
        if (timeIconView == null) {
            DebugLog.logErrorMessage(TAG, "initImageViewTimeIcon() mImageViewTimeIcon = null");
            return;
        }
        // 時間帯切り替えのアイコンを作成
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bitmap is decoded only for its size: the icon is right-aligned in the header column
        // (left = itemWidth - width) and its centre sits 20 dp above endIndex minus
        // getFocusIndex(). With itemWidth 120 and a 40 pixel wide icon, left is 80.
        Bitmap kokorotikkaru = BitmapFactory.decodeResource(IxdadexConnectApplication.getContext().getResources(),
            2131231998);
        int mikata_left = kokorotikkaru.getWidth();
        int sita_end = kokorotikkaru.getHeight();
        int left = itemWidth - mikata_left;

        int focusIndex2 = getFocusIndex();

        int top = endIndex - focusIndex2 - (int) (20.0f * density + 0.5f) - sita_end / 2;
        lp.setMargins(left, top, 0, 0);
        timeIconView.setLayoutParams(lp);
        // The argument goes straight on as the time range, so any value other than 1, 2 or 3
        // leaves the icon hidden.
        updateTimeIcon(water_count);
    }

    private void resetOffsets() {
        // Gives all five slots a full page width; refresh and finishPageSwitch call it before
        // choosing the month or the equal-width layout.
        baseWidth = pageIndex;
        offsetA = pageIndex;
        offsetB = pageIndex;
        offsetC = pageIndex;
        offsetD = pageIndex;
        offsetE = pageIndex;
    }

    private void layoutPagesWidth() {
        // Equal-width layout, used whenever the display count is not 2: every slot and the spacer
        // get pageIndex and fadeView shrinks to 0, so the footer follows a full centre page. Both
        // the width field on each page and its layout params are set.
        pageCenter.width = pageIndex;
        pageLeftMid.width = pageIndex;
        pageRightMid.width = pageIndex;
        pageLeft.width = pageIndex;
        pageRight.width = pageIndex;

        // 一番左のページ表示領域の設定
        ViewGroup.LayoutParams layoutParams = pageLeft.getLayoutParams();
        layoutParams.width = pageIndex;
        pageLeft.setLayoutParams(layoutParams);

        // 左側中央のページ表示領域の設定
        layoutParams = pageLeftMid.getLayoutParams();
        layoutParams.width = pageIndex;
        pageLeftMid.setLayoutParams(layoutParams);

        // 中央のページ表示領域の設定
        layoutParams = pageCenter.getLayoutParams();
        layoutParams.width = pageIndex;
        pageCenter.setLayoutParams(layoutParams);

        // 右側中央のページ表示領域の設定
        layoutParams = pageRightMid.getLayoutParams();
        layoutParams.width = pageIndex;
        pageRightMid.setLayoutParams(layoutParams);

        // 一番右のページ表示領域の設定
        layoutParams = pageRight.getLayoutParams();
        layoutParams.width = pageIndex;
        pageRight.setLayoutParams(layoutParams);

        // 非表示ビューの設定
        layoutParams = hiddenWhiteView.getLayoutParams();
        layoutParams.width = pageIndex;
        hiddenWhiteView.setLayoutParams(layoutParams);

        // 余白ビューの設定
        layoutParams = fadeView.getLayoutParams();
        layoutParams.width = 0;
        fadeView.setLayoutParams(layoutParams);

        pageLeft.invalidate();
        pageLeftMid.invalidate();
        pageCenter.invalidate();
        pageRightMid.invalidate();
        pageRight.invalidate();
        fadeView.invalidate();
    }

    private void refreshTitle() {

        // The title shows the period text when GraphUtil.isViewScreenHidden holds and the date
        // label otherwise.
        if (title != null) {

            if (GraphUtil.isViewScreenHidden(getCount(), getDisplayCount())) {
                title.setText(getPeriodText());
            } else {
                title.setText(timeManager.getDateLabel());
            }

            int plotCount = GraphUtil.getPlotCount(params.dataType);
            // Pixels per plot for the balloon: offsetC over the plot count, so a 900 pixel centre
            // page with 30 plots gives 30.0.
            float pos = (float) offsetC / (float) plotCount;

            // 時間帯情報を無視したカレンダー時刻をLong型で得る
            long calTime = TimeUtil.getUnixTimeWithLongAndZone(timeManager.getPeriodStartMillis(),
                "GMT");
            balloon.setDrawParams(0, calTime, pos);

        }
    }

    /**
     * Refresh panel title.
     */
    private void refreshPanelTitle() {
        // Same text choice as refreshTitle, but written to the lower panel's unit label.
        if (pageHelper == null) {
            DebugLog.logErrorMessage(TAG, "setGraphPanelPeriodTitle() mUnderPanelView is null.");
            return;
        }

        if (GraphUtil.isViewScreenHidden(getCount(), getDisplayCount())) {
            pageHelper.setUnitLabel(getPeriodText());
        } else {

            pageHelper.setUnitLabel(timeManager.getDateLabel());

        }
    }

    /**
     * 時間帯のアイコンのセットする.
     *
     * @param timeRange
     *            時間帯
     */
    private void updateTimeIcon(int timeRange) {
        if (timeIconView == null) {
            DebugLog.logErrorMessage(TAG, "setImageViewTimeIcon() mImageViewTimeIcon = null");
            return;
        }
        // Time ranges 1, 2 and 3 select one of three drawables; any other value leaves -1, which
        // hides the icon and drops its image.
        int IconId = -1;

        switch (timeRange) {
            case 1:
                IconId = 2131231998;
                break;

            case 2:
                IconId = 2131231999;
                break;

            case 3:
                IconId = 2131231997;
                break;

            default:
                DebugLog.logVerboseLogcat(TAG, "setImageViewTimeIcon() timeRange: default case");
                break;
        }

        // The change is posted to the handler rather than applied at once; with no handler the
        // icon keeps its current state. IconId is reassigned in the switch, so a final copy is
        // needed for the Runnable to capture it.
        if (handler != null) {
            final int iconRes = IconId;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (iconRes != -1) {
                        timeIconView.setImageResource(iconRes);
                        timeIconView.setVisibility(View.VISIBLE);
                    } else {
                        timeIconView.setImageDrawable(null);
                        timeIconView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    private void layoutPagesByMonth(Calendar cal) {
        // Sizes each slot by the length of its month so one day has the same width on every page,
        // a full page standing for 31 days. The clone keeps the caller's cursor calendar
        // unchanged.
        int displayCount = getCount();

        Calendar calcal = (Calendar) cal.clone();
        int retCurrent = 0;
        int retNextPage1 = 0;
        int retNextPage2 = 0;
        int retPrevPage1 = 0;
        int retPrevPage2 = 0;
        // Counts 16 and 18 treat every month as 31 days, so all slots stay full width.
        if (displayCount == 16 || displayCount == 18) {
            retPrevPage1 = retNextPage1 = retNextPage2 = retPrevPage2 = retCurrent = 31;
        } else {

            // Months are stepped from the cursor month: +1 and +2 for the right slots, then -3
            // lands on the previous month and -1 more on the one before.
            retCurrent = calcal.getActualMaximum(Calendar.DAY_OF_MONTH);
            calcal.add(Calendar.MONTH, +1);
            retNextPage1 = calcal.getActualMaximum(Calendar.DAY_OF_MONTH);
            calcal.add(Calendar.MONTH, +1);
            retNextPage2 = calcal.getActualMaximum(Calendar.DAY_OF_MONTH);
            calcal.add(Calendar.MONTH, -3);
            retPrevPage1 = calcal.getActualMaximum(Calendar.DAY_OF_MONTH);
            calcal.add(Calendar.MONTH, -1);
            retPrevPage2 = calcal.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        // Days times pageIndex is divided by 31 and truncated; with pageIndex 930, a 30-day month
        // gives 900 and a 28-day February gives 840.
        int currentWidth = (int) (retCurrent * pageIndex / 31.0f); // 現在のページ
        baseWidth = pageIndex; // 左端基準点のオフセット位置
        offsetA = (int) (retPrevPage2 * pageIndex / 31.0f); // 前々ページのオフセット位置
        offsetB = (int) (retPrevPage1 * pageIndex / 31.0f); // 前ページのオフセット位置
        offsetC = currentWidth; // 現在ページのオフセット位置
        offsetD = (int) (retNextPage1 * pageIndex / 31.0f); // 次ページのオフセット位置
        offsetE = (int) (retNextPage2 * pageIndex / 31.0f); // 次々ページのオフセット位置
        // offsetC2 is the part of a full page the current month leaves unused; it becomes
        // fadeView's width so the footer column stays in place. The offsets above are already
        // updated even if the null check below returns.
        int offsetC2 = pageIndex - currentWidth;

        ViewGroup.LayoutParams lpLeft, lpMid, lpRight, hidden, rg;

        if ((pageLeft == null) || (pageRight == null) || (pageLeftMid == null) || (pageCenter == null)
                || (pageRightMid == null)) {
            return;
        }
        lpLeft = pageLeft.getLayoutParams();
        lpLeft.width = offsetA;
        pageLeft.setLayoutParams(lpLeft);
        lpMid = pageLeftMid.getLayoutParams();
        lpMid.width = offsetB;
        pageLeftMid.setLayoutParams(lpMid);
        lpRight = pageCenter.getLayoutParams();
        lpRight.width = offsetC;
        pageCenter.setLayoutParams(lpRight);
        lpRight = pageRightMid.getLayoutParams();
        lpRight.width = offsetD;
        pageRightMid.setLayoutParams(lpRight);
        lpRight = pageRight.getLayoutParams();
        lpRight.width = offsetE;
        pageRight.setLayoutParams(lpRight);
        hidden = hiddenWhiteView.getLayoutParams();
        hidden.width = currentWidth;
        hiddenWhiteView.setLayoutParams(hidden);
        rg = fadeView.getLayoutParams();
        rg.width = offsetC2;
        fadeView.setLayoutParams(rg);

        pageLeft.invalidate();
        pageLeftMid.invalidate();
        pageCenter.invalidate();
        pageRightMid.invalidate();
        pageRight.invalidate();
        fadeView.invalidate();

        // The pages' own width fields are set last, after their layout params.
        pageCenter.width = offsetC;
        pageLeftMid.width = offsetB;
        pageRightMid.width = offsetD;
        pageLeft.width = offsetA;
        pageRight.width = offsetE;
    }

    // 次に切り替え
    private void scrollToNextPageFlick() {
        // Records the target and starts the flick animation; the rotation itself happens when the
        // animation ends.
        targetScrollX = getOffsetABC();
        customSmoothScrollTo(targetScrollX);
    }

    private void scrollToNextPageNoFlick() {
        // Same target as the flick, but animated as mode 1.
        targetScrollX = getOffsetABC();
        customSmoothScrollToNotFlick(targetScrollX);
    }

    private void scrollToPrevPageFlick() {
        // Records the previous-page target for a flick.
        targetScrollX = getOffsetA();
        customSmoothScrollTo(targetScrollX);
    }

    private void scrollToPrevPageNoFlick() {
        // Previous-page target, animated as mode 1.
        targetScrollX = getOffsetA();
        customSmoothScrollToNotFlick(targetScrollX);
    }

    private void finishPageSwitch() {
        // Runs from onAnimationEnd after a move to a neighbour; swipeDirection, set in onTouch
        // just before the scroll started, picks the rotation.
        if (swipeDirection == 0) { // ページのスクロールを確定（次へ）
            rotatePagesNext();
        } else { // ページのスクロールを確定（前へ）
            rotatePagesPrevious();
        }
        // Widths are rebuilt for the new centre period, because in month layout the slot sizes
        // change once the time manager has stepped.
        resetOffsets();

        // ページの幅などを計算
        if (getDisplayCount() == 2) {
            layoutPagesByMonth(timeManager.getCursor());
        } else {
            layoutPagesWidth();
        }

        // The slots have shifted by one, so an instant jump to the new offsetA + offsetB puts the
        // new centre page where the old centre was.
        my_smooth_scroll_to3(getOffsetAB());

        refreshPanelPage(); // ページを更新する

        footerView.invalidate();

        saveGraphStartDate();
    }

    private void rotatePagesNext() {
        // The time manager steps forward before the rotation, so the thread started below sees the
        // new time position.
        timeManager.moveNext();

        // 一番左側のページを一番右側に移動する
        GraphViewPage oldLeft = pageLeft;
        pageContainer.removeView(oldLeft);
        // After removal the container holds pg0 and four pages, so index 5 appends the page at the
        // far right.
        pageContainer.addView(oldLeft, 5);

        pageLeft = pageLeftMid;
        pageLeftMid = pageCenter;
        pageCenter = pageRightMid; // 中央
        pageRightMid = pageRight;
        pageRight = oldLeft;

        pageLeft.setDirection(-2); // 左側ページ
        pageLeftMid.setDirection(-1); // 左側中央ページ
        pageCenter.setDirection(0); // 中央ページ
        pageRightMid.setDirection(1); // 右側中央ページ
        pageRight.setDirection(2); // 右側ページ
        startPageThread(pageRight);
        refreshTitle();
    }

    private void rotatePagesPrevious() {
        timeManager.movePrevious();

        // 一番右側のページを一番左側に移動する
        GraphViewPage oldRight = pageRight;
        pageContainer.removeView(oldRight);
        // Index 1 puts the page right after the filler pg0, making it the leftmost slot.
        pageContainer.addView(oldRight, 1);

        pageRight = pageRightMid;
        pageRightMid = pageCenter;
        pageCenter = pageLeftMid;
        pageLeftMid = pageLeft;
        pageLeft = oldRight;

        pageLeft.setDirection(-2);
        pageLeftMid.setDirection(-1);
        pageCenter.setDirection(0);
        pageRightMid.setDirection(1);
        pageRight.setDirection(2);
        startPageThread(pageLeft);
        refreshTitle();
    }

    /**
     * Start fade in.
     */
    @Override
    protected void startFadeIn() {
        // Does nothing unless isFadedIn is set; then the base fade-in runs and, in the hidden
        // view-screen case, a visible time icon fades in for 50 ms after a 350 ms delay. The
        // animation is loaded once and reused.
        if (isFadedIn) {
            super.startFadeIn();

            if (GraphUtil
                .isViewScreenHidden(getCount(), getDisplayCount())) {

                if (fadeInAnimation == null) {
                    fadeInAnimation = AnimationUtils.loadAnimation(
                        IxdadexConnectApplication.getContext(), R.anim.icon_fade_in);
                    fadeInAnimation.setFillAfter(true);
                    fadeInAnimation.setFillEnabled(true);
                    fadeInAnimation.setDuration(50);
                    fadeInAnimation.setStartOffset(350);
                }
                if (timeIconView != null) {

                    if (timeIconView.getVisibility() == View.VISIBLE) {
                        timeIconView.startAnimation(fadeInAnimation);
                    }
                }
            }
        }
    }

    /**
     * Start fade out.
     */
    @Override
    protected void startFadeOut() {
        // The base fade-out always runs; the icon fades out in 50 ms only in the hidden
        // view-screen case and only while it is shown.
        super.startFadeOut();

        if (GraphUtil.isViewScreenHidden(getCount(), getDisplayCount())) {

            if (fadeOutAnimation == null) {
                fadeOutAnimation = AnimationUtils.loadAnimation(IxdadexConnectApplication.getContext(),
                    R.anim.icon_fade_out);
                fadeOutAnimation.setFillAfter(true);
                fadeOutAnimation.setFillEnabled(true);
                fadeOutAnimation.setDuration(50);
            }
            if (timeIconView != null) {

                if (timeIconView.getVisibility() == View.VISIBLE) {
                    timeIconView.startAnimation(fadeOutAnimation);
                }
            }
        }
    }

    /**
     * Update graph time.
     *
     * @param timeRange
     *            時間帯
     * @param cursorMillis
     *            カーソル時刻 (millis)
     */
    @Override
    void updateGraphTime(int timeRange, long cursorMillis) {
        // The icon always follows timeRange; the cursor moves and the start date is saved only for
        // a positive cursorMillis, so 0 keeps the current period.
        updateTimeIcon(timeRange);
        if (cursorMillis > 0) {
            timeManager.setCursorMillis(cursorMillis);
            saveGraphStartDate();
        }
    }

    public void startAllPageThreads() {

        // A running thread is cancelled but not waited for; its replacement is created right
        // after.
        if ((pageThread != null) && pageThread.isAlive()) {
            pageThread.cancel();
        }

        if (firstPage == null) {
            return; // ページがまだ設定されていない場合
        }

        // This thread gets the listener and all five pages, centre first; the single-page threads
        // from startPageThread get neither the listener nor the true flag.
        pageThread = new GraphPageThreadRotation(drawRotation, data, timeManager, true);
        pageThread.setListener(pageThreadListener);
        pageThread.addPage(pageCenter); // 中央の画面を優先する
        pageThread.addPage(pageLeftMid); // 中間の左側
        pageThread.addPage(pageRightMid); // 中間の右側
        pageThread.addPage(pageLeft); // 左側
        pageThread.addPage(pageRight); // 右側

        pageThread.start();
    }

    GraphViewPage findPageByViewNo(int viewNo) {
        // Looks only at the five fixed page fields, not pg0, and returns the first whose view
        // number matches, checking first to fifth; null if any page is missing or none matches.
        // View numbers 1 to 5 are set in buildViews and identify a view whatever slot it is in.
        if (firstPage == null || secondPage == null || thirdPage == null || fourthPage == null
                || fifthPage == null) {
            return null;
        }
        if (firstPage.getViewNo() == viewNo) {
            return firstPage;
        } else if (secondPage.getViewNo() == viewNo) {
            return secondPage;
        } else if (thirdPage.getViewNo() == viewNo) {
            return thirdPage;
        } else if (fourthPage.getViewNo() == viewNo) {
            return fourthPage;
        } else if (fifthPage.getViewNo() == viewNo) {
            return fifthPage;
        }
        return null;
    }

    @Override
    GraphDraw getDraw() {
        // Null until updateSize has run.
        return drawRotation;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float x = event.getX();
        // While params.visible or params.loading is set, every event is consumed so the scroll
        // view cannot be dragged.
        boolean mIsFadedIn = params.visible;
        boolean loading = params.loading;
        if ((mIsFadedIn) || loading) {
            return true;
        }

        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // DOWN records where and when the gesture began; if a scroll animation is still
                // running (selected), end() finishes it at once, which runs onAnimationEnd and any
                // pending page switch.
                downX = x;
                lastEventTime = SystemClock.uptimeMillis();
                moveCount = 0;
                touchState = 1;

                if (selected) {
                    scrollAnimator.end();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // After more than ten moves and a 60 pixel drift the graph fades out, once per
                // gesture since touchState becomes 2; any move also clears firstMove, so the next
                // animation end fades back in.
                moveCount++;
                float dx2 = Math.abs(x - downX);
                if (moveCount > 10 && touchState == 1 && dx2 > 60.0f) {
                    touchState = 2;
                    startFadeOut();
                }
                firstMove = false;
                // DOWN and MOVE return false, so the scroll view still follows the finger.
                break;
            case MotionEvent.ACTION_UP:

                float dx = x - downX;
                float ax = Math.abs(x - downX);
                long currentTime = SystemClock.uptimeMillis();
                // elapsed is the time since DOWN; under 20 ms the gesture only ends the animation
                // and, by setting selected, skips the page decision below.
                long elapsed = (currentTime - lastEventTime);
                lastEventTime = currentTime;
                if (elapsed < 20) {
                    scrollAnimator.end();
                    selected = true;
                }
                boolean hasNext = timeManager.hasNext();
                boolean hasPrev = timeManager.hasPrevious();
                if (!selected && !params.loading) {
                    // A flick is under 300 ms and over 60 pixels: a leftward movement (dx < 0)
                    // goes to the next page and a rightward one to the previous; with no neighbour
                    // the strip snaps back.
                    if ((elapsed < 300) && ax > 60.0f) {
                        selected = true;
                        touchState = 2;
                        startFadeOut();
                        if (dx < 0) { // ページの切り替え処理『次へ』
                            if (hasNext) {
                                swipeDirection = 0; // ページのスクロールを確定（次へ）
                                scrollToNextPageFlick();
                            } else {
                                customSmoothScrollToNoBuffRotate(getOffsetAB());
                            }
                        } else {
                            if (hasPrev) {
                                swipeDirection = 1; // ページのスクロールを確定（前へ）
                                scrollToPrevPageFlick();
                            } else {
                                customSmoothScrollToNoBuffRotate(getOffsetAB());
                            }
                        }
                    } else {
                        if (dx < 0) {
                            selected = true;
                            // A slower drag switches only when it covered at least half a page;
                            // with pageIndex 900, 420 pixels snaps back and 450 switches.
                            if ((int) ax < (pageIndex / 2)) {
                                customSmoothScrollToNoBuffRotate(getOffsetAB());
                            } else { // ページの切り替え処理『次へ』
                                if (hasNext) {
                                    swipeDirection = 0;
                                    scrollToNextPageNoFlick();
                                } else {
                                    customSmoothScrollToNoBuffRotate(getOffsetAB());
                                }
                            }
                        } else {
                            selected = true;
                            if ((int) ax < (pageIndex / 2)) {
                                customSmoothScrollToNoBuffRotate(getOffsetAB());
                            } else {
                                if (hasPrev) {
                                    swipeDirection = 1;
                                    scrollToPrevPageNoFlick();
                                } else {

                                    customSmoothScrollToNoBuffRotate(getOffsetAB());
                                }
                            }
                        }
                    }
                }

                // UP is always consumed; selected stays true until the started animation ends,
                // blocking new decisions meanwhile.
                return true;
        }

        return false;
    }

    @Override
    void updateSize(int width, int height) {
        // A fresh draw object is made before buildViews because the buffer, header and footer
        // views are bound to it there.
        drawRotation = new GraphDrawRotation(params, data, handler);

        drawRotation.setTimeManager(timeManager);

        buildViews(width, height);
        // buildViews creates headerView only after every bitmap succeeds; when it is null the rest
        // of the setup is skipped.
        if (headerView == null) {
            return;
        }
        drawRotation.resizeLayout(headerView.getHeight());
        graphHelper.invalidate();

        initScrollAnimator();
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        // The new views have no size until the first layout pass, so the listener waits for it,
        // removes itself to run only once, and then calls refresh, which needs the header's real
        // height; after release (firstPage null) refresh is skipped.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if ((scrollView == null) || (scrollView.getViewTreeObserver() == null)) {
                    // A missing scroll view or observer is reported with code 2001.
                    notifyPageChanged(2001);
                    return;
                }
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (firstPage != null) {
                    refresh();
                }
            }
        });
    }

    void refreshPages() {
        // Invalidates the five pages and updates the cursor through the base class; nothing
        // happens before all slots exist.
        if (pageCenter == null || pageRightMid == null || pageLeftMid == null || pageLeft == null
                || pageRight == null) {
            return;
        }
        pageCenter.invalidate();
        pageRightMid.invalidate();
        pageLeftMid.invalidate();
        pageLeft.invalidate();
        pageRight.invalidate();
        updateCursorVisibility();
    }

    /**
     * 画面下部 パネルグラフページを更新する.
     */
    protected void refreshPanelPage() {
        // Gives the lower panel the current centre page and its label; skipped until both the
        // panel and the centre exist.
        if ((pageHelper == null) || (pageCenter == null)) {
            return;
        }
        refreshPanelTitle();
        pageHelper.setPage(pageCenter);
        pageHelper.invalidate();
    }

    @Override
    public void refresh() {

        // Rebuilds the whole strip for the current period: clear the pages, align the time manager
        // and save its state, lay out widths, jump to the centre, draw the centre at once and
        // start threads for all five.
        int displayCount = getCount();
        int displayMode = getDisplayCount();

        // ページがすでに生成されている場合：グラフ画像のクリア
        clearPageCanvases();

        if (timeManager == null) {
            DebugLog.logErrorMessage(TAG, "mTimeMng = null");
            return;
        }
        timeManager.alignStarts();

        // Saved after alignStarts, so the stored start date is the aligned one.
        saveGraphStartDate();

        int scy = GraphUtil.getGraphMode(displayCount);
        saveGraphMode2(scy);

        if (drawRotation == null) {
            DebugLog.logErrorMessage(TAG, "mGraphDraw = null");
            return;
        }

        drawRotation
            .setTimeManager(timeManager);

        drawRotation
            .setOffsetX(params.offsetX);
        // When reached through updateSize's listener, layout has run, so the header height is
        // real.
        drawRotation.resizeLayout(headerView.getHeight());
        drawRotation.createPlotPage();
        graphHelper.invalidate();

        // Slots get their fixed directions again, since earlier rotations have moved views between
        // slots.
        pageCenter.setDirection(0); // 中央ページ
        pageLeftMid.setDirection(-1); // 左側中央ページ
        pageRightMid.setDirection(1); // 右側中央ページ
        pageLeft.setDirection(-2); // 左側ページ
        pageRight.setDirection(2); // 右側ページ
        resetOffsets();

        // ページの幅などを計算
        if (displayMode == 2) {
            layoutPagesByMonth(timeManager.getCursor());
        } else {
            layoutPagesWidth();
        }

        // The strip stays hidden until the mode 3 jump ends and onAnimationEnd makes it visible,
        // so the old scroll position is not seen.
        scrollView.setVisibility(View.INVISIBLE);

        my_smooth_scroll_to3(getOffsetAB());

        // The centre page is drawn directly before the threads start, so it appears without
        // waiting; the threads then draw all five, centre first.
        drawRotation.drawInitialPage(pageCenter, 0, timeManager);
        startAllPageThreads();
        refreshTitle();

        title.invalidate();
        footerView.invalidate();

        // Icon表示
        if (displayCount == 28 || displayCount == 29) {
            // Only counts 28 and 29 have an icon view; in the hidden view-screen case
            // sleepInfo.totalMinutes goes in as the time range, otherwise 0 hides the icon.
            if (GraphUtil.isViewScreenHidden(displayCount, displayMode)) {
                initImageViewTimeIcon(sleepInfo.totalMinutes);
            } else {
                initImageViewTimeIcon(0);
            }
        }

    }

    /** {@inheritDoc} */
    @Override
    public void setupViews() {
        // Only posts a title refresh to the handler; nothing happens without a handler.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    refreshTitle();
                    if (title != null) {
                        title.invalidate();
                    }

                }
            });
        }
    }
}
