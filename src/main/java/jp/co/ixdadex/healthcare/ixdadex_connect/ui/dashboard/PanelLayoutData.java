package jp.co.ixdadex.healthcare.ixdadex_connect.ui.dashboard;

import android.content.Context;
import android.graphics.Point;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.PanelUtils;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/**
 * Panel layout information management
 */
public class PanelLayoutData {
    /** tag */
    private static final String logTag = DebugLog.describeClass(PanelLayoutData.class);
    /** Margin size */
    private int marginSize;
    /** Half panel size */
    private int sideSize;
    /** 2 left panel size */
    private int twoSideSize;

    /** singleton instance */
    private static PanelLayoutData instance = null;

    /**
     * Constructor
     * Setting of panel size for each screen size
     * @param context Context
     */
    private PanelLayoutData(Context context) {
        // margin size(px)
        marginSize = Utility.convertDpToPx(12);
        // Left half panel size(px)
        sideSize = (Utility.getScreenWidth(context) - 3 * marginSize) / 2;
        // 2 left panel size(px)
        twoSideSize = Utility.getScreenWidth(context) - (2 * marginSize);
        // Debug information output
        DebugLog.logDebugLogcat(logTag, "mPanelMarginSize :" + marginSize);
        // Example: a 1080 px screen with a 36 px margin gives a side size of (1080 - 108) / 2 =
        // 486 and a two-side size of 1080 - 72 = 1008.
        DebugLog.logDebugLogcat(logTag, "mPanelSideSize   :" + sideSize);
        DebugLog.logDebugLogcat(logTag, "mPanelTwoSideSize:" + twoSideSize);
    }

    /**
     * Get an instance
     * @param context Context
     * @return Singleton instance
     */
    public static PanelLayoutData getInstance(Context context) {
        // The first caller's context fixes all sizes. Later calls ignore their context, so a
        // change in screen width is not picked up.
        if (null == instance) {
            instance = new PanelLayoutData(context);
        }
        return instance;
    }

    /**
     * Get the size of the margin.
     * @return Size of the margin part(px)
     */
    public int getMarginSize() {
        return marginSize;
    }

    /**
     * Size of a panel in the arrangement.
     * @param positionIndex Display position
     * @param deviceType Device type
     * @return Panel size (x: side size, y: line count)
     */
    public Point getPanelSize(int positionIndex, final int deviceType) {
        Point size = new Point();

        // Width is always 2 sides whatever the position. Only special categories span 2 lines.
        size.x = 2;
        if (Utility.isSpecialCategory(positionIndex, deviceType)) {
            size.y = 2;
        } else {
            size.y = 1;
        }

        return size;
    }

    /**
     * Get the maximum number of cells in the grid.
     * @param horizontalSize Horizontal size.
     * @return Number of spans.
     */
    public int getSpanCount(final int horizontalSize) {
        int spanCount;

        // Only a horizontal size of 2 gives 3 spans. Every other value, including 0 and negatives,
        // gives 1.
        switch (horizontalSize) {
            case 2:
                spanCount = 3;
                break;

            default:
                spanCount = 1;
                break;
        }

        return spanCount;
    }
    /**
     * Layout type of a panel.
     * @param panelId Panel ID (first index code of the panel)
     * @return 4 for a wide panel index, 1 otherwise
     */
    public int getLayoutType(final int panelId) {
        return PanelUtils.isWidePanelIndex(panelId) ? 4 : 1;
    }
}
