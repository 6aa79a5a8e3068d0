/*
 * Supplies the number a bar graph's balloon shows for one statistics entry, replacing the value
 * lookup of the base balloon.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Balloon class for the Bar data
 */
public class GraphBalloonBar extends GraphBalloon {
    // log tag generated from class name
    private static final String logTag = DebugLog.describeClass( GraphBalloonBar.class );

    /**
     * Constructor.
     * @param graphDrawContext the Context for drawing
     */
    public GraphBalloonBar(GraphDrawContext graphDrawContext) {
        super(graphDrawContext);

    }

    @Override
    protected float getValue(GraphStatisticsData statisticsData, int graphType, int graphPeriod, int graphItem) {
        float value = 0.f;
        // Period 3 reads the display value. Any other period reads the summed value for the same
        // type and item, so period 0 returns getSumValue(graphType, graphItem).
        if( graphPeriod == 3 ) {
            value = statisticsData.getDisplayValue( graphType, graphItem );
        }else {
            value = statisticsData.getSumValue( graphType, graphItem );
        }
        return value;
    }
}
