/*
 * Mutable record of one graph page, holding a data type, a validity flag and a timestamp that are
 * all zero until set. GraphRecyclerAdapter uses a narrower page layout only when valid is 1 and
 * dataType is 30, 29 or 28; any other combination gets view type 0 at full width.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * This is a class that manages drawing data.
 */
public class GraphRecyclerItem {
    private static final String TAG = DebugLog.describeClass(GraphRecyclerItem.class);

    private int dataType;
    private int valid;
    private long timestamp;

    public GraphRecyclerItem () {
        dataType = 0;
        valid = 0;
        timestamp = 0;
    }

    public int getDataType() {
        return this.dataType;
    }

    public int getValid() {
        return this.valid;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
