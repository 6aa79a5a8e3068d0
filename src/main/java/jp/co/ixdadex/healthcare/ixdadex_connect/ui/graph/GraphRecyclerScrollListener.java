/*
 * Turns RecyclerView scroll-state changes into one onScrollStart and one onScrollEnd per scroll,
 * and leaves both callbacks to a subclass. The last seen state is kept in scrollState and compared
 * with each new state before it is overwritten.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * This class is a callback listener for scrolling RecyclerView.
 */
public abstract class GraphRecyclerScrollListener extends RecyclerView.OnScrollListener {
    /**
     * class name.
     */
    private static final String TAG = DebugLog.describeClass( GraphRecyclerScrollListener.class );

    /**
     * scroll state
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Start fires only when leaving IDLE and end only when returning to it, so IDLE, DRAGGING,
        // SETTLING, IDLE gives one start and one end; a DRAGGING to SETTLING hand-off fires
        // nothing.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                if (this.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollEnd();
                }
                break;

            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (this.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollStart();
                }
                break;

            case RecyclerView.SCROLL_STATE_SETTLING:
                if (this.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollStart();
                }
                break;

            default:
                DebugLog.logVerboseLogcat(TAG, "onScrollStateChanged() newState: default case");
                break;
        }
        // Stored after the switch so the next call compares against this state; unknown states are
        // stored as well.
        this.scrollState = newState;
    }

    /**
     * Callback of scroll start
     */
    public abstract void onScrollStart();

    /**
     * Callback of scroll end
     */
    public abstract void onScrollEnd();
}
