/*
 * Mutable settings shared by a graph's drawers: the owning view, data type, device, the index
 * range that selects the period layout, offsets, scales and a Y range.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import jp.co.ixdadex.healthcare.ixdadex_connect.model.DeviceInfo;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class GraphParams {

    private static final String logTag = DebugLog.describeClass(GraphParams.class);

    public GraphView graphView = null;
    public int dataType;
    public int startIndex;
    public int endIndex;
    public DeviceInfo deviceInfo;

    /**
     * Sets both ends together; in the rotation labels, endIndex picks day (0), week (1), month (2)
     * or year (3).
     */
    public void setRange(int newStartIndex, int newEndIndex) {
        this.startIndex = newStartIndex;
        this.endIndex = newEndIndex;
    }

    /**
     * The month labels read offsetX as the week start: 0 for Sunday and 1 for Monday.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    public double scaleX = 0;
    public double scaleY = 0;
    public double minY = 0;
    public double maxY = 0;
    public boolean visible = true;
    public boolean loading = false;

    public GraphParams(GraphView graphView, int dataType,
            int startIndex, int endIndex, DeviceInfo deviceInfo) {
        this.graphView = graphView;
        this.dataType = dataType;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.deviceInfo = deviceInfo;
    }

}
