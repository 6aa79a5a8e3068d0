/*
 * Shows tutorial pages one at a time and moves between them by horizontal swipes or a timed
 * auto-advance, sliding the outgoing page out while the incoming page slides in. onMeasure sizes
 * each child frame from the screen size and an image aspect ratio, collects the frames into
 * pageViews and hides all but the first; onLayout then places each page's image child and bottom
 * text bar. A swipe that passes isSwipeAllowed calls changePage, which updates currentPage, starts
 * the slide animations and notifies the activity, which must implement ViewPageChangedListener.
 * When the incoming slide ends, its listener repaints the indicators, hides the other pages and
 * restarts the auto-scroll timer.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.BaseActivity;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.controller.ViewController;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.util.PointEx;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

public class AppTutorialSlidingView extends ViewGroup {

    /**
     * Minimum horizontal distance, in pixels from the touch-down point, that a move must exceed in
     * either direction to count as a swipe; a deltaX of exactly 100 or -100 is rejected.
     */
    private static final int swipeThreshold = 100;
    private float touchDownX = 0;
    /**
     * Index into pageViews of the shown page. It is changed only under the view's lock, by
     * changePage and setCurrentPage, and the incoming animation listener reads it to pick the
     * selected indicator.
     */
    private int currentPage = 0;

    /**
     * Child frames in child order, filled during the first onMeasure. Each frame is expected to
     * hold the image view at child 0 and the text bar, a LinearLayout, at child 1.
     */
    private ArrayList pageViews;
    /**
     * Indicator image views by page index; entries may be null, and a null list is replaced with
     * an empty one in init.
     */
    private ArrayList indicators;
    private PageChangeDispatcher pageChangeDispatcher;
    private ViewController viewController;


    /**
     * Drawables for the current page's indicator and for every other indicator, loaded once in the
     * constructor.
     */
    private final Drawable selectedIndicator;
    private final Drawable unselectedIndicator;

    /**
     * Set by both animation listeners when a slide starts and cleared when it ends; while set,
     * move events cannot start another page change.
     */
    private boolean animating = false;
    private boolean dragging = false;

    private Animation slideInNextAnimation;
    private Animation slideOutNextAnimation;
    private Animation slideInPrevAnimation;
    private Animation slideOutPrevAnimation;
    private Animation.AnimationListener outgoingAnimationListener;
    private Animation.AnimationListener incomingAnimationListener;
    private Animation textInNextAnimation;
    private Animation textInPrevAnimation;
    private Activity activity;

    private Handler handler;
    private Runnable autoScrollRunnable;
    /**
     * Delay between auto-advances, 10000 ms, counted from the moment the timer is last
     * (re)started.
     */
    private final long autoScrollIntervalMillis = 10000;
    /**
     * When true, touch moves are refused; auto-scroll and setCurrentPage can still change the
     * page.
     */
    private boolean scrollLocked;

    /**
     * Aspect ratio of the page images as width and height parts; only their quotient is used, to
     * derive pageWidth from the usable screen height.
     */
    private float imageRatioWidth;
    private float imageRatioHeight;

    /**
     * Set in onMeasure. sidePadding is half the amount by which pageWidth exceeds the screen's
     * width, so it is negative when the page is narrower than the screen.
     */
    private int pageWidth;
    private int pageHeight;
    private int sidePadding;

    private static final String logTag = DebugLog.describeClass(AppTutorialSlidingView.class);

    /**
     * The activity supplies the window metrics and resources and must implement
     * ViewPageChangedListener, because init casts it; indicatorList may be null.
     */
    public AppTutorialSlidingView(final Context context, final Activity activity, final float imageRatioWidth, final float imageRatioHeight, final ArrayList indicatorList) {
        super(context);
        scrollLocked = false;
        handler = new Handler();
        this.activity = activity;
        this.imageRatioWidth = imageRatioWidth;
        this.imageRatioHeight = imageRatioHeight;
        indicators = indicatorList;
        // Drawables are looked up by numeric resource id with no theme.
        selectedIndicator = ResourcesCompat.getDrawable(this.activity.getResources(), 2131231969, null);
        unselectedIndicator = ResourcesCompat.getDrawable(this.activity.getResources(), 2131231970, null);
        init();
    }

    /**
     * Ignores the bounds passed in. Each frame is laid out at the origin, pageWidth minus twice
     * sidePadding wide, which is the screen width. The image child is shifted left by sidePadding,
     * so the wider image is cropped equally on both sides. Example: a page 1200 wide on a screen
     * 1080 wide gives sidePadding 60, frame 0..1080 and image -60..1140.
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final Rect rectgle = new Rect();
        final Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        // The top of the visible display frame is used as the status bar height.
        final int StatusBarHeight = rectgle.top;
        // The text bar's top is placed this dimension above the page bottom.
        final int bottomNavigationHeight = (int) getResources().getDimension(2131166717);

        final int pageCount = getChildCount();

        // Holds the same lock as changePage and setCurrentPage, so pageViews is not read while
        // they run.
        synchronized (this) {
            for (int index = 0; index < pageCount; index++) {
                getChildAt(index).layout(0, 0, pageWidth - (sidePadding * 2), pageHeight);

                View childView = (FrameLayout) pageViews.get(index);

                childView = ((ViewGroup) childView).getChildAt(0);

                childView.layout(0 - sidePadding, 0, pageWidth - sidePadding, this.pageHeight);

                final int linear_top = pageHeight - bottomNavigationHeight;

                View linearLayout = (FrameLayout) pageViews.get(index);
                linearLayout = (LinearLayout) ((ViewGroup) linearLayout).getChildAt(1);

                linearLayout.setPadding(sidePadding, 0, sidePadding, 0);

                // The bar runs from linear_top down by the status bar height plus the dimension,
                // so it ends the status bar height past pageHeight.
                linearLayout.layout(0 - sidePadding, linear_top, pageWidth - sidePadding, linear_top + StatusBarHeight + bottomNavigationHeight);
            }
        }

    }

    /**
     * Computes the page geometry from the display rather than from the measure specs, then
     * measures each page once, when it is first collected.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final Rect rectgle = new Rect();
        final Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

        final int StatusBarHeight = rectgle.top;
        final Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        final Point size = new PointEx();
        display.getSize(size);

        final float screenWidth = ((PointEx) size).getMinValue();
        final float screenHeight = ((PointEx) size).getMaxValue();

        // Example: a 3:4 ratio, screen height 1920 and status bar 60 give pageWidth 0.75 × 1860 =
        // 1395; on a 1080-wide screen, sidePadding is (1395 - 1080) / 2 = 157 after integer
        // division.
        pageWidth = (int) ((imageRatioWidth / imageRatioHeight) * (screenHeight - StatusBarHeight));
        pageHeight = (int) screenHeight;
        // pageHeight is the full screen height minus this dimension.
        final int bottomNavigationHeight = (int) getResources().getDimension(2131166749);
        pageHeight = pageHeight - bottomNavigationHeight;
        sidePadding = (pageWidth - (int) screenWidth) / 2;

        final int pageCount = getChildCount();

        for (int index = 0; index < pageCount; index++) {
            synchronized (this) {
                // A page is added only while pageViews holds fewer entries than there are
                // children. After the first full pass, later measure calls neither add pages nor
                // measure them again.
                if (pageViews.size() < pageCount) {
                    pageViews.add((FrameLayout) getChildAt(index));
                    // The text bar takes its padding before the page is measured, so its texts wrap
                    // within the screen width.
                    ((ViewGroup) getChildAt(index)).getChildAt(1).setPadding(sidePadding, 0, sidePadding, 0);
                    // Each page is measured exactly pageWidth wide and pageHeight minus the status
                    // bar high.
                    getChildAt(index).measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(pageHeight - StatusBarHeight, MeasureSpec.EXACTLY));
                    // Only the first page starts visible.
                    if (index > 0) {
                        getChildAt(index).setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Returns false only for a move that is refused by the lock or by isSwipeAllowed; every other
     * event returns true.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        DebugLog.logUser(logTag, "onTouchEvent() Start event : " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Start point for this gesture's deltaX.
                touchDownX = event.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (scrollLocked) {
                    return false;
                }
                // Only one page change happens per gesture. dragging stays set until ACTION_UP or ACTION_CANCEL,
                // and moves are ignored while a slide runs. deltaX is measured from the
                // ACTION_DOWN position.
                if (!animating && !dragging) {
                    // Example: touch down at 500 and move to 380 gives -120, a swipe to the next
                    // page.
                    final float deltaX = event.getX() - touchDownX;
                    if (!isSwipeAllowed(deltaX)) {
                        return false;
                    }
                    dragging = true;
                    changePage(deltaX);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                break;
            }
            default: {
                break;
            }
        }
        DebugLog.logUser(logTag, "onTouchEvent() End");

        return true;
    }

    /**
     * Called with the view's lock held, from a swipe or from the auto-scroll runnable. A deltaX
     * above swipeThreshold, a drag to the right, goes back one page; any other value goes forward.
     * Callers check the move with isSwipeAllowed first, which keeps currentPage within 0..size-1.
     */
    private synchronized void changePage(final float deltaX) {
        // Cancels the pending auto-advance; the incoming animation's end restarts it.
        stopAutoScroll();

        final int fromPage = currentPage;
        if (deltaX > swipeThreshold) {
            currentPage--;
        }
        else {
            currentPage++;
        }
        // Only the outgoing and incoming pages stay in play and show; the rest are stopped and hidden.
        for (int index = 0; index < pageViews.size(); index++) {
            if ((index != currentPage) && (index != fromPage)) {
                ((FrameLayout) pageViews.get(index)).clearAnimation();
                ((FrameLayout) pageViews.get(index)).setVisibility(View.GONE);
            }
            else {
                ((FrameLayout) pageViews.get(index)).setVisibility(View.VISIBLE);
            }
        }

        // Forward moves use the next animations and backward moves use the prev ones. The old
        // page's text bar animation is cleared, and the incoming page's text bar gets its own text
        // animation while its frame slides in.
        if (fromPage < currentPage) {
            ((FrameLayout) pageViews.get(fromPage)).getChildAt(1).clearAnimation();
            ((FrameLayout) pageViews.get(currentPage)).startAnimation(slideInNextAnimation);
            ((FrameLayout) pageViews.get(currentPage)).getChildAt(1).startAnimation(textInNextAnimation);
            ((FrameLayout) pageViews.get(fromPage)).startAnimation(slideOutNextAnimation);
        }
        else {
            ((FrameLayout) pageViews.get(fromPage)).getChildAt(1).clearAnimation();
            ((FrameLayout) pageViews.get(currentPage)).startAnimation(slideInPrevAnimation);
            ((FrameLayout) pageViews.get(currentPage)).getChildAt(1).startAnimation(textInPrevAnimation);
            ((FrameLayout) pageViews.get(fromPage)).startAnimation(slideOutPrevAnimation);
        }

        // The listener receives the new index as soon as the slide starts, before the indicators
        // are repainted at the animation's end.
        pageChangeDispatcher.notifyPageChanged(currentPage);
    }

    /**
     * Example with 5 pages: deltaX 150 is refused on page 0 and allowed on page 2; deltaX -150 is
     * refused on page 4; deltaX 80 or -100 is refused on any page.
     */
    private synchronized boolean isSwipeAllowed(final float deltaX) {
        if ((deltaX > swipeThreshold) || (deltaX < -swipeThreshold)) {
            if (deltaX > swipeThreshold) {
                if (currentPage == 0) {
                    return false;
                }
            }
            else {
                if (currentPage >= (pageViews.size() - 1)) {
                    return false;
                }
            }
        }
        else {
            return false;
        }
        return true;
    }

    /**
     * Jumps without animation: each page's animation is cleared, only page is shown, the
     * indicators are repainted at once, and the auto-scroll timer restarts. page is not
     * range-checked.
     */
    public synchronized void setCurrentPage(final int page) {
        currentPage = page;
        for (int index = 0; index < pageViews.size(); index++) {
            if (index != currentPage) {
                ((FrameLayout) pageViews.get(index)).clearAnimation();
                ((FrameLayout) pageViews.get(index)).setVisibility(View.GONE);
                if ((indicators != null) && (indicators.get(index) != null)) {
                    ((ImageView) indicators.get(index)).setImageDrawable(unselectedIndicator);
                }
            }
            else {
                ((FrameLayout) pageViews.get(index)).clearAnimation();
                ((FrameLayout) pageViews.get(index)).setVisibility(View.VISIBLE);
                if ((indicators != null) && (indicators.get(index) != null)) {
                    ((ImageView) indicators.get(index)).setImageDrawable(selectedIndicator);
                }
            }
        }

        resetAutoScroll();
    }

    /**
     * Called once from the constructor, after the indicators and activity fields it reads have
     * been set.
     */
    private void init() {
        if (indicators == null) {
            indicators = new ArrayList();
        }
        pageViews = new ArrayList();
        viewController = new ViewController();
        // Only toggles animating; indicator and visibility updates belong to the incoming
        // listener.
        outgoingAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationStart(final Animation animation) {
                animating = true;
            }
        };
        // Finishes a page change when the incoming slide ends: it marks the current indicator,
        // hides every other page and restarts the auto-scroll interval.
        incomingAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                animating = false;
                for (int index = 0; index < indicators.size(); index++) {
                    if (indicators.get(index) != null) {
                        synchronized (AppTutorialSlidingView.this) {
                            if (index == currentPage) {
                                ((ImageView) indicators.get(index)).setImageDrawable(selectedIndicator);
                            }
                            else {
                                ((ImageView) indicators.get(index)).setImageDrawable(unselectedIndicator);
                            }
                        }
                    }
                }
                synchronized (AppTutorialSlidingView.this) {
                    for (int index = 0; index < pageViews.size(); index++) {
                        if (index != currentPage) {
                            ((FrameLayout) pageViews.get(index)).clearAnimation();
                            ((FrameLayout) pageViews.get(index)).setVisibility(View.GONE);
                        }
                    }
                }
                resetAutoScroll();
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationStart(final Animation animation) {
                animating = true;
            }
        };

        // スライド
        slideInNextAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_next);
        // Only the frame slide animations carry listeners; the text animations have none, so
        // animating follows the frame slides alone.
        slideInNextAnimation.setAnimationListener(incomingAnimationListener);
        slideOutNextAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_next);
        slideOutNextAnimation.setAnimationListener(outgoingAnimationListener);

        // テキスト
        textInNextAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.text_in_next);

        // スライド
        slideOutPrevAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_prev);
        slideOutPrevAnimation.setAnimationListener(outgoingAnimationListener);
        slideInPrevAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_prev);
        slideInPrevAnimation.setAnimationListener(incomingAnimationListener);

        // テキスト
        textInPrevAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.text_in_prev);

        // The cast throws ClassCastException at construction if the activity does not implement
        // ViewPageChangedListener.
        pageChangeDispatcher = new PageChangeDispatcher((ViewPageChangedListener) activity);
    }

    /**
     * After each interval, the runnable advances one page if it can and posts itself again. It
     * stops at the last page, where isSwipeAllowed refuses. The value -101 is the forward delta
     * just past the threshold. The repost is removed when the slide ends and resetAutoScroll
     * replaces the runnable.
     */
    private void startAutoScroll() {
        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                if (isSwipeAllowed(-swipeThreshold - 1)) {
                    changePage(-swipeThreshold - 1);
                    handler.postDelayed(this, autoScrollIntervalMillis);
                }
            }
        };
        handler.postDelayed(autoScrollRunnable, autoScrollIntervalMillis);
    }

    /**
     * Does nothing before the first start; otherwise it removes pending posts of the current
     * runnable only.
     */
    public void stopAutoScroll() {
        if (autoScrollRunnable == null) {
            return;
        }
        handler.removeCallbacks(autoScrollRunnable);
    }

    /**
     * Restarts the full ten-second interval from now.
     */
    public void resetAutoScroll() {
        stopAutoScroll();
        startAutoScroll();
    }

    public void setScrollLocked(final boolean locked) {
        scrollLocked = locked;
    }

    /**
     * Passes page changes from changePage to the activity's listener.
     */
    private static class PageChangeDispatcher {
        private ViewPageChangedListener listener;

        // コンストラクタ
        PageChangeDispatcher(final ViewPageChangedListener viewPageChangedListener) {
            this.listener = viewPageChangedListener;
        }

        void notifyPageChanged(final int currentPage) {
            listener.onPageChanged(currentPage);
        }
    }

    /**
     * Implemented by the hosting activity; receives the new page index when a slide begins.
     */
    public interface ViewPageChangedListener {
        abstract void onPageChanged(int currentPage);
    }

    /**
     * Asks viewController which screen comes next for the current flow. -1 means there is none,
     * and the activity finishes. Otherwise that screen opens with the flow id and the is_urlscheme
     * flag copied from the activity's intent, which is false when the intent is missing.
     */
    private final OnClickListener getStartedClickListener = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            DebugLog.logUser(logTag, "onClick() Start - Get Started Button Clicked");
            Utility.disableViewTemporarily(view);
            final Intent intent = new Intent();
            boolean isUrlscheme = false;
            intent.putExtra("flow_id", ((BaseActivity) activity).getFlowId());
            final int moveActivity = viewController.getMoveToActivity2(activity, 2, ((BaseActivity) activity).getFlowId(), 2);
            if (moveActivity == -1) {
                activity.finish();
            }
            else {
                final Intent baseIntent = activity.getIntent();
                if (baseIntent != null) {
                    isUrlscheme = baseIntent.getBooleanExtra("is_urlscheme", false);
                }
                intent.putExtra("is_urlscheme", isUrlscheme);
                viewController.openScreenWithIntent(activity, moveActivity, intent);
            }
            DebugLog.logUser(logTag, "onClick() End - Get Started Button Clicked");
        }
    };
}
