/*
 * Draws a blood glucose balloon for one day-graph point whose data arrives as a ready container,
 * without loading statistics by time. drawBalloon4 clears earlier state and wraps the container
 * into a single plot entry. It then runs the inherited text, size, position and drawing steps in
 * that order, and each step reads the list and fields set by the step before it.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataContainer;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Draw class of the balloon for BloodGlucose for Day
 */
public class GraphBalloonBloodGlucoseForDay extends GraphBalloonBloodGlucose {
    // log tag generated from class name
    private static final String logTag = DebugLog.describeClass( GraphBalloonBloodGlucoseForDay.class );

    /**
     * Constructor.
     *
     * @param graphDrawContext  the Context for drawing
     */
    public GraphBalloonBloodGlucoseForDay(GraphDrawContext graphDrawContext) {
        super(graphDrawContext);

    }

    // Add balloon data by Container
    private int
        addContainerPlot(GraphDataContainer grc) {

        // A null container returns 0, so drawBalloon4 stops before measuring or drawing.
        if( null == grc){
            return 0;
        }else{
            // Create statistics data
            GraphStatisticsData statisticsData = new GraphStatisticsData();
            statisticsData.addLongValue(grc.value);
            statisticsData.setDecimalPlaces(grc.decimalPlaces);
            statisticsData.setUnit(grc.unit);
            statisticsData.setDuration(grc.duration);

            // Add plot data
            this.plotDataList = new ArrayList<PlotData>();
            // The container's unit becomes the plot index, which the inherited prepareTexts uses
            // to pick the icon and unit label.
            PlotData plotdata = new PlotData( grc.unit, statisticsData );
            this.plotDataList.add( plotdata );
        }

        return this.plotDataList.size();
    }


    public void
        drawBalloon4(Canvas canvas, float plotX, GraphDataContainer grc )
    {
        if ( null == drawContext ) {
            DebugLog.logErrorMessage( logTag, "drawBalloon() mGraphDrawContext is null." );
            return;
        }

        // clear data
        clearData();

        // get balloon data
        int numOfData = addContainerPlot( grc );
        // Only a null container gives 0 here; any container gives exactly one entry.
        if ( numOfData < 1 ) {
            return;
        }

        PointF plotPoint = new PointF( plotX, getPlotY() );

        // The title is formatted from the container's own time, since no tapped time is passed in.
        prepareTexts( grc.time );

        // consider balloon size
        PointF balloonSize = measureSize();

        PointF balloonPos = calculateBalloonPosition( plotPoint, balloonSize );

        // draw
        drawBalloonBody( canvas, balloonSize, balloonPos, plotPoint );
        drawTexts( canvas, balloonSize, balloonPos );
    }

}
