/*
 * Mutable pair of an item position and an offset, both starting at zero. No checking is done, so
 * negative or out-of-range values are stored as given and must be validated by whoever reads them.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * This class is graph position class.
 *
 */
public class GraphScrollPosition {
    /**
     * class name.
     */
    private static final String TAG = DebugLog.describeClass(GraphScrollPosition.class);

    /**
     * position
     */
    private int position;

    /**
     * offset
     */
    private int offset;

    /**
     * Constructor
     */
    public GraphScrollPosition() {
        position = 0;
        offset = 0;
    }

    public int getPosition() {
        return this.position;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
