package jp.co.ixdadex.healthcare.ixdadex_connect.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.ixdadex.healthcare.ixdadex_connect.Constants;
import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;

/**
 * Manages the animation of a down arrow to direct the user to scroll down.
 *
 */
public class ScrollingAnimationArrowHandle {
    /**
     * Given in dp and converted to pixels with the display density on each bounce.
     */
    static private final Float bounceDistanceDp = 20f;
    /**
     * Bound to the main looper so that tasks running on the Timer thread can post view work to the
     * UI thread.
     */
    static private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single shared reference that scheduleArrowShow replaces on each call. cancelTimer reaches
     * only the most recently created timer.
     */
    private static Timer timer;

    /** Incremented by cancelTimer so that blocks posted before a cancel can tell they are stale. */
    private static volatile int cancelCount;

    static Handler getHandler() {
        return handler;
    }

    static Timer getTimer() {
        return timer;
    }

    /**
     * Plays a bounce animation repeatedly on a given view to indicate the user should scroll down.
     *
     * @param view that is animated to bounce up and down
     * @param context, the app context
     */
    static void playBounce(View view, Context context) {
        measureAndAnimateBounce(view, context);
    }

    /**
     * Shows the given view using a fade-in transition.
     * Trigger the callback for showing a new view.
     *
     * @param arrow to fade in to visible
     * @param callback to signal that a new view is now visible
     */
    public static void showArrow(View arrow, OnVisibilityChangedEvent callback) {
        fadeInArrow(arrow, callback);
    }

    /**
     * Creates the general task needed to repeat animation using a Timer.
     * The task posts the bounce to the main thread handler.
     *
     * @param view that is animated to bounce up and down
     * @return task to schedule for repeating animations
     */
    static TimerTask bounceTaskFor(final View view) {
        return createBounceTask(view);
    }

    /*
    * Converts the bounce distance to pixels and creates the animations that make up the bounce.
    * */
    private static void measureAndAnimateBounce(View view, Context context) {

        // Get dpi factor.
        float convertedPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bounceDistanceDp, context.getResources().getDisplayMetrics());

        // 1. Animate the up/down view to bounce vertically.
        // Create a bounce objectAnimator, set Interpolator type, duration, and start delay.
        ObjectAnimator animBounceUp = ObjectAnimator.ofFloat(view, "translationY", 0f, convertedPixels);
        animBounceUp.setInterpolator(new AccelerateDecelerateInterpolator());
        animBounceUp.setDuration(Constants.delay500);
        // Only the upward step has a start delay, so each bounce pauses before it moves.
        animBounceUp.setStartDelay(Constants.retryInterval);

        // 2. Bounce down back to the original position, similar to step 1.
        ObjectAnimator animBounceDown = ObjectAnimator.ofFloat(view, "translationY", convertedPixels, 0f);
        animBounceDown.setInterpolator(new AccelerateDecelerateInterpolator());
        animBounceDown.setDuration(Constants.delay500);

        // 3. Put the two animators on a specific order to play the animation sequentially.
        // Listen for the end of an animation to repeat the bounce.
        AnimatorSet setBounce = new AnimatorSet();
        // Up then down, so each play ends with translationY back at 0.
        setBounce.playSequentially(animBounceUp, animBounceDown);

        // A new listener is created per call, so every bounce task run starts counting from zero.
        setBounce.addListener(new BounceRepeatListener());

        setBounce.start();
    }

    /**
     * Cancels the repetitive bounces to stop the vertical motion.
     */
    public static void cancelTimer() {
        cancelCount++;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Animates a fade-in of a given view.
     * Trigger the callback for showing a new view.
     *
     * @param arrow to fade in to visible
     * @param callback to signal that a new view is now visible
     */
    private static void fadeInArrow(View arrow, OnVisibilityChangedEvent callback) {

        ObjectAnimator animFadeIn = ObjectAnimator.ofFloat(arrow, "alpha", 0f, 1f);
        animFadeIn.setInterpolator(new DecelerateInterpolator());
        animFadeIn.setDuration(Constants.pollInterval);
        animFadeIn.start();

        // Made visible right after the fade starts. The callback fires at once, not when the fade
        // ends.
        arrow.setVisibility(View.VISIBLE);
        callback.onArrowShown(arrow);
    }

    /**
     * Defines a task to show the arrow after waiting a period of time.
     * After a delay, show the arrow and schedule a repeating bounce animation.
     * Defer the show animation to the main thread handler.
     *
     * @param bounceArrow to display
     * @param callback to call after displaying the view.
     * @return task that shows the arrow
     */
    private static TimerTask createShowTask(final View bounceArrow, final OnVisibilityChangedEvent callback) {
        final int count = cancelCount;
        return new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    if (count != cancelCount) {
                        return;
                    }
                    showArrow(bounceArrow, callback);
                    // Wait and schedule the repeating bounce once that is done.
                    timer.schedule(bounceTaskFor(bounceArrow), Constants.delay1000, Constants.timeoutValue);
                });
            }};
    }

    /**
     * Fades out and hides the view if it is visible.
     * Stop the timer from repeating the up/down motion.
     *
     * @param bounceArrow to hide
     */
    public static void hideArrow(View bounceArrow) {

        // An arrow that is not visible skips the fade-out, but the timer is still cancelled below.
        if (bounceArrow.getVisibility() == View.VISIBLE) {
            Animation scrollAnimation = new AlphaAnimation(1f, 0f);

            scrollAnimation.setInterpolator(new AccelerateInterpolator());

            // The fade waits pollInterval ms and then lasts pollInterval ms.
            scrollAnimation.setStartOffset(Constants.pollInterval);
            scrollAnimation.setDuration(Constants.pollInterval);

            bounceArrow.setAnimation(scrollAnimation);
            bounceArrow.setVisibility(View.GONE);
        }

        // Stops both the pending show task and any repeating bounce task scheduled on this timer.
        cancelTimer();
    }

    /**
     * Defines the repeating up/down animation.
     * Handle a view bounce using a repeating Animation via a Timer task.
     * Defer the bounce to the main thread handler.
     *
     * @param bounceArrow to bounce up and down
     * @return task that plays the bounce
     */
    private static TimerTask createBounceTask(final View bounceArrow) {
        return new TimerTask() {
            @Override
            public void run() {
                // Uses the application context because the task holds only the view.
                handler.post(() -> playBounce(bounceArrow, IxdadexConnectApplication.getContext()));
            }};
    }

    /**
     * Schedules the scrolling arrows to appear after a long timeout.
     * The timer is created on the main thread.
     * Schedule the arrow view to display repetitively after the screen has been active for a period of time.
     *
     * @param bounceArrow to display
     * @param event to callback once is shown
     */
    public static void scheduleArrowShow(final View bounceArrow, final OnVisibilityChangedEvent event) {
        final int count = cancelCount;
        handler.post(() -> {
            if (count != cancelCount) {
                return;
            }
            // The timer is created inside the posted runnable. A cancelTimer call made before this
            // runs makes it return without creating one.
            timer = new Timer();
            // One-shot. The arrow appears once, after longTimeout ms.
            timer.schedule(createShowTask(bounceArrow, event), Constants.longTimeout);
        });
    }

    /**
     * Callback for being notified when the view becomes visible.
     */
    public interface OnVisibilityChangedEvent {
        /**
         * Provide a callback once the arrow view is displayed.
         *
         * @param view the arrow view that was shown
         */
        void onArrowShown(View view);
    }

    /**
     * Restarts the bounce animation until it has played three times.
     */
    static class BounceRepeatListener implements Animator.AnimatorListener {

        int playCount = 0;

        @Override public void onAnimationCancel(Animator animator) {
        }

        /**
         * Repeats the bounce animation twice. Cancels the animation if it ran three times.
         *
         * @param animator the finished animation
         */
         @Override
         public void onAnimationEnd(Animator animator) {
            // playCount is incremented before the comparison. The set restarts after its first and
            // second ends, so it plays three times in total.
            if (++playCount < 3) {
                animator.start();
            } else {
                animator.cancel();
            }
        }

        @Override public void onAnimationRepeat(Animator animator) {
        }

        @Override public void onAnimationStart(Animator animator) {
        }
    }

    /** Callers' name for cancelTimer. */
    public static void stopAnimation() {
        cancelTimer();
    }
}
