/*
 * Lets a caller block touch input to a RecyclerView by switching one flag with lock and unlock.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * This class is a callback listener for touching RecyclerView.
 *
 */
public class GraphRecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * class name.
     */
    private static final String TAG = DebugLog.describeClass( GraphRecyclerTouchListener.class );

    /**
     * lock flag for touching.
     */
    private boolean locked = false;

    public void lock() {
        this.locked = true;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning true routes the gesture to this listener's empty onTouchEvent, so while locked
        // no touch reaches the list's items or its scrolling.
        return this.locked;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

    public void unlock() {
        this.locked = false;
    }
}
