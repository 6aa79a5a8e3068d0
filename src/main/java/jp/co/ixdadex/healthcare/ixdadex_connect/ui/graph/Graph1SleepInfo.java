/*
 * Holds a graph's sleep values as public volatile fields; each field is seen across threads on its
 * own, but updates to several fields together are not atomic.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * A structure to store sleep information of the graph.
 * </pre>
 */
public class Graph1SleepInfo
{
    //--------------------------------------------------
    // Private Const
    //--------------------------------------------------
    private static final String logTag = DebugLog.describeClass(Graph1SleepInfo.class);

    public volatile int count = 0;
    /**
     * Starts at -1, unlike every other field, which starts at 0.
     */
    public volatile int selectedIndex = -1;
    public volatile long startTime = 0;
    public volatile long endTime = 0;
    public volatile long sleepStartTime = 0;
    public volatile long sleepEndTime = 0;
    public volatile int totalMinutes = 0;
    public volatile int maxValue = 0;

}
