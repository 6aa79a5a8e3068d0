package jp.co.ixdadex.healthcare.ixdadex_connect.ui.util;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <pre>
 * OnClickListner wrapper class to prevent duplicated clickdue to fluctuation of sensitivity of touch panel
 * Click event will be reflected only once within specified duration
 *
 * </pre>
 */
public class SyncOnClickListner implements View.OnClickListener {

    private View.OnClickListener listener = null;
    private int intervalMillis = 0;
    /**
     * This field is static, so one accepted click blocks every instance of this class for the
     * interval, not just this view.
     */
    private static volatile boolean clickBlocked = false;
    private Timer timer;

    /**
     * Constructor
     *
     * @param listener
     *         OnClickListener for a view
     * @param intervalMillis
     *         Click Interval (mSec)
     */
    public SyncOnClickListner(View.OnClickListener listener, int intervalMillis) {
        this.listener = listener;
        this.intervalMillis = intervalMillis;
    }

    /**
     * callall of OnClickListener
     */
    @Override
    public void onClick(View view) {
        // Clicks during the block are dropped, not queued.
        if (false == clickBlocked) { // If not Clock blocked, do processes
            // Set before the listener runs, so clicks raised from inside it are also dropped.
            clickBlocked = true; // Clicked

            if (null != listener) { // If listener exists
                // OnClickListner
                listener.onClick(view);

                // Canceal/reset count obstructionafter mSec
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread. volatile makes the reset visible to the UI
                        // thread.
                        if (null != timer) {
                            timer.cancel();
                            timer = null;
                        }
                        clickBlocked = false;
                    }
                };

                // Each accepted click starts a new Timer.
                timer = new Timer();
                timer.schedule(timerTask, intervalMillis);

            } else { // If listener does not exists
                // Without a listener nothing is blocked.
                clickBlocked = false; // reset clicl block

            }
        }
    }
}
