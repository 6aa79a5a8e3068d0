package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon;

import android.util.SparseArray;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataBloodPressure;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Draw class of the balloon for BloodPressure
 */
public class GraphBalloonBloodPressure extends GraphBalloon {
    // log tag generated from class name
    private static final String logTag = DebugLog.describeClass( GraphBalloonBloodPressure.class );

    // Statistical Values
    private SparseArray mStatisticsByType = null;

    /**
     * Constructor.
     *
     * @param graphDrawContext  the Context for drawing
     */
    public GraphBalloonBloodPressure(GraphDrawContext graphDrawContext) {
        super(graphDrawContext);
    }

    @Override
    protected int loadBalloonData(long time, GraphTimeMng graphTimeMng ) {

        // Check having graph data or not
        if( null == this.graphData ){
            DebugLog.logErrorMessage( logTag, "getBalloonData() mGraphData is null." );
            return 0;
        }

        // Get the statistical values
        GraphStatisticsData[] statisticsDataArray  = ((GraphDataBloodPressure)this.graphData).
                getStatisticsAt( time, this.drawContext.params );
        // Check having data for both blood pressure values
        if( ( 1L <= statisticsDataArray[0].getCount() )
                && ( 1L <= statisticsDataArray[1].getCount() ) ){
            this.mStatisticsByType = new SparseArray();
            this.mStatisticsByType.put(1, statisticsDataArray[0]);
            this.mStatisticsByType.put(2, statisticsDataArray[1]);
            // Add Pulse data
            GraphStatisticsData statisticsByTypData = this.graphData.getStatisticsForTime(time, this.drawContext.params);
            // Check having pulse data or not
            if ( 0 < statisticsByTypData.getCount() ) {
                this.mStatisticsByType.put(3, statisticsByTypData);
            }
            return this.mStatisticsByType.size();
        }else{
            return 0;
        }
    }

    /**
     * @brief Get plote point from balloon data.
     *
     * @return Plot point.
     */
    @Override
    protected float getPlotY() {
        // Without a first value, the balloon points at the bottom of the plot range.
        float pointY = this.maxPlotY;

        // Get the statistical value of the first blood pressure value
        GraphStatisticsData statData;
        // The first value is used when it is on screen. Otherwise the second value is used if it
        // is on screen. If neither is, the first value is clamped. Example: with a range of 50 to
        // 500, a first value at 30 and a second at 120 give 120.
        statData = (GraphStatisticsData)this.mStatisticsByType.get(1, null);
                // Check if the statistical values are available
        if (null != statData) {
            float statValue = this.getValue( statData, this.graphType, this.graphPeriod, this.graphItem );
            pointY = toScreenY( statValue );
            // If the value is out of range, try the second value
            if( ( pointY < this.minPlotY ) || ( pointY > this.maxPlotY ) ){
                // Get the statistical value of the second blood pressure value
                statData = (GraphStatisticsData)this.mStatisticsByType.get(2, null);
                        // Check if the statistical values are available
                if( null != statData ){
                    statValue = this.getValue( statData, this.graphType, this.graphPeriod, this.graphItem );
                    float secondY = toScreenY( statValue );
                    if ((secondY >= this.minPlotY) && (secondY <= this.maxPlotY)) {
                        pointY = secondY;
                    }
                }
            }
        }

        // Checks y is out of graph area or not.
        if( pointY < this.minPlotY ){
            pointY = this.minPlotY;
        }else if( pointY > this.maxPlotY ){
            pointY = this.maxPlotY;
        }

        return pointY;
    }

    @Override
    protected void sortPlotData() {
        // This override does nothing, so the loaded order (keys 1, 2, 3) is kept.
        return;
    }

    /**
     * @brief Prepares text and icon data to draw GraphBalloon.
     *
     * @param plotTime Balloon draw time.
     */
    @Override
    protected void
        prepareTexts( long plotTime ) {
        GraphStatisticsData statisticsData;

        this.titleText = formatTitle( plotTime );

        // There are always two rows: blood pressure first, then pulse.
        this.itemCount = 2;
        this.rowCount = 1;

        // Create the data string list
        this.values = new String[2][1];
        // Create the additional string list
        this.subValues = new String[this.itemCount][this.rowCount];
        // Create the label list
        this.labels = new String[this.itemCount];

        // Get the first blood pressure value from the list
        statisticsData = (GraphStatisticsData)this.mStatisticsByType.get(1, null );
        // Check if the statistical values are available.
        String systolic = "-";
        if( null != statisticsData ){
            // Get statistical value
            float statValue = this.getValue( statisticsData, this.graphType, this.graphPeriod, this.graphItem  );
            // Retention format the value by unit
            systolic = formatValue( statValue, this.graphType, this.graphItem );
        }

        // Get the second blood pressure value from the list
        statisticsData = (GraphStatisticsData)this.mStatisticsByType.get(2, null );
        // Check if the statistical values are available.
        String diastolic = "-";
        if( null != statisticsData ){
            // Get statistical value
            float statValue = this.getValue( statisticsData, this.graphType, this.graphPeriod, this.graphItem  );
            // Retention format the value by unit
            diastolic = formatValue( statValue, this.graphType, this.graphItem );
        }

        // Set the display character string
        this.labels[0] = IxdadexConnectApplication.getContext().getString( 2131953681 );

        // Set the display character string of the blood pressure
        this.values[0][0] = systolic + "/" + diastolic;
        // Set the blood pressure unit
        this.subValues[0][0] = this.strings.getString( this.graphType, this.graphItem );

        statisticsData = (GraphStatisticsData)this.mStatisticsByType.get(3, null );
        // Statistical values exist
        String pulse = "-";
        if( null != statisticsData ){
            // Get statistical value
            float statValue = this.getValue( statisticsData, 2, this.graphPeriod, 0 );
            // Retention format the value by unit
            pulse = formatValue( statValue, 2, 0 );
        }
        // Set the pulse label
        this.labels[1] = IxdadexConnectApplication.getContext().getString( 2131952187 );
        // Set the display character string of the pulse
        this.values[1][0] = pulse;
        // Set the pulse unit
        this.subValues[1][0] = this.strings.getString( 2, 0 );
    }


    /**
     * Clears objects for each time drawing balloon.
     */
    @Override
    protected void clearData() {

        // The map is dropped so that getPlotY and prepareTexts never read values from an earlier
        // tap.
        if( null != this.mStatisticsByType ){
            this.mStatisticsByType.clear();
            this.mStatisticsByType = null;
        }

        super.clearData();
    }
}
