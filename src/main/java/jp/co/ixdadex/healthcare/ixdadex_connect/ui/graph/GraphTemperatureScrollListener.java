/*
 * Reports scroll start and end to a subclass in the same way as GraphRecyclerScrollListener, and
 * also tracks how far the list has moved since its last item was visible. onScrolled records the
 * last item's position while that item is visible; otherwise it adds each horizontal delta to
 * pendingDy, and it passes both values to onPositionScrolled. onScrollEnd receives the same pair
 * when scrolling stops. The layout manager passed in must belong to the list being observed.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * This class is a callback listener for scrolling RecyclerView.
  */
public abstract class GraphTemperatureScrollListener extends RecyclerView.OnScrollListener {
    /**
     * class name.
     */
    private static final String TAG = DebugLog.describeClass( GraphTemperatureScrollListener.class );

    /**
     * position being scrolled
     */
    private int pendingPosition = -1;

    /**
     * value being scrolled
     */
    private int pendingDy = 0;

    /**
     * scroll state
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    private LinearLayoutManager layoutManager;

    /**
     * Constructor
     * @param layoutManager LinearLayoutManager
     */
    public GraphTemperatureScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                if (this.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    // pendingPosition is still -1 here if the last item has never been visible.
                    onScrollEnd(this.pendingPosition, this.pendingDy);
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
        this.scrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // With no items, findLastVisibleItemPosition returns NO_POSITION (-1), which equals
        // ItemCount - 1, so pendingPosition is reset to -1 and no callback fires.
        int ItemCount = this.layoutManager.getItemCount();
        int LastVisibleItem = this.layoutManager.findLastVisibleItemPosition();

        // When the last item is reached, remember its position and restart the offset
        if (LastVisibleItem == ItemCount - 1) {
            this.pendingPosition = LastVisibleItem;
            this.pendingDy = 0;
        } else {
            // Horizontal dx, not dy, is summed: with the last of 10 items visible, pendingPosition
            // is 9 and pendingDy 0; scrolling by -30 and then -20 while it is hidden reports (9,
            // -30) and then (9, -50).
            this.pendingDy += dx;
        }

        // No position is reported until the last item has been seen once.
        if (this.pendingPosition != -1) {
            onPositionScrolled(this.pendingPosition, this.pendingDy);
        }
    }

    /**
     * Callback of scroll start
     */
    public abstract void onScrollStart();

    /**
     * Callback of scroll end
     */
    public abstract void onScrollEnd(int position, int dy);

    /**
     * Callback of scroll
     */
    public abstract void onPositionScrolled(int position, int dy);
}
