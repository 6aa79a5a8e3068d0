package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphStatisticsData;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphTimeMng;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataBloodGlucose;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Draw class of the balloon for BloodGlucose
 */
public class GraphBalloonBloodGlucose extends GraphBalloon {
    // log tag generated from class name
    private static final String logTag = DebugLog.describeClass( GraphBalloonBloodGlucose.class );

    /**
     * Constructor.
     *
     * @param graphDrawContext  the Context for drawing
     */
    public GraphBalloonBloodGlucose(GraphDrawContext graphDrawContext) {
        super(graphDrawContext);

        // load images
        bitmaps = loadBitmaps();
    }

    /**
     *
     * Function to read the bitmap of the marker image
     * @return An array of bitmaps of each condition mark
     *
     */
    private Bitmap[]
    loadBitmaps() {
        Bitmap[] resources;
        // Four slots, so kinds 1 to 3 index directly. Slots 0 and 3 stay null, so kind 3 gets no
        // icon.
        resources = new Bitmap[] {
                null,
                null,
                null,
                null,
        };
        Resources res = IxdadexConnectApplication.getContext().getResources();
        resources[1] = BitmapFactory.decodeResource(res, 2131231691 );
        resources[2] = BitmapFactory.decodeResource(res, 2131231683 );

        return  resources;
    }

    @Override
    protected int loadBalloonData(long time, GraphTimeMng graphTimeMng ) {

        // The list is rebuilt on every call. A return of 0 means there is nothing to show at this
        // time.
        plotDataList = new ArrayList<>();

        // Graph mode 0: a single plot
        if( GraphUtil.getGraphMode( this.graphType ) == 0 ){
            // Get the statistical values.
            GraphStatisticsData statData;
            statData = ((GraphDataBloodGlucose)this.graphData).getStatisticsForType( time, this.drawContext.params, 0 );
            if(1L <= statData.getCount() ){
                PlotData plotData = new PlotData( 0, statData );
                plotDataList.add( plotData );
            }
        }
        // Otherwise, one plot per kind
        else{
            // Get the statistical values.
            GraphStatisticsData statData;
            statData = ((GraphDataBloodGlucose)this.graphData).getStatisticsForType( time, this.drawContext.params, 1 );
            if( 1L <= statData.getCount() ){
                PlotData plotData = new PlotData( 1, statData );
                plotDataList.add( plotData );
            }

            // Get the statistical values.
            statData = ((GraphDataBloodGlucose)this.graphData).getStatisticsForType( time, this.drawContext.params, 2 );
            if(1L <= statData.getCount() ){
                PlotData plotData = new PlotData( 2, statData );
                plotDataList.add( plotData );
            }

            // Get the statistical values.
            statData = ((GraphDataBloodGlucose)this.graphData).getStatisticsForType( time, this.drawContext.params, 3 );
            if( 1L <= statData.getCount() ){
                PlotData plotData = new PlotData( 3, statData );
                plotDataList.add( plotData );
            }

        }
        return plotDataList.size();
    }


    /**
     * @brief Prepares text and icon data to draw GraphBalloon.
     * @param plotTime Balloon draw time.
     */
    @Override
    protected void
        prepareTexts( long plotTime ) {
        titleText = this.formatTitle( plotTime );
        this.itemCount = plotDataList.size();
        this.rowCount = 1;

        // Icons are created only in mode 1, because the mode 0 plot (kind 0) has no bitmap.
        if( GraphUtil.getGraphMode( this.graphType ) == 1 ){
            // Create icon list
            this.icons = new Bitmap[this.itemCount];
        }

        // Labels appear in mode 1, or in any mode when the period is 0.
        if( (GraphUtil.getGraphMode( this.graphType ) == 1) || (this.graphPeriod == 0)){
            // Create unit label list
            this.labels = new String[this.itemCount];
        }

        // Create the data string list
        this.values = new String[this.itemCount][this.rowCount];
        // Create the additional value string list
        this.subValues = new String[this.itemCount][this.rowCount];

        // Get the unit of graph.
        String dataUnit = this.strings.getString( this.graphType, this.graphItem );

        // Sets the display data for each plot.
        for( int i = 0; i < plotDataList.size(); ++i ){

            PlotData plotData = plotDataList.get( i );

            if( null != icons ){
                // Image icon
                this.icons[i] = this.bitmaps[ plotData.getIndex() ];
            }

            if( null != labels ){
                // Unit label string
                String unitLabel = "";
                // Only kinds 1 and 2 have label text. Kinds 0 and 3 get an empty label.
                switch( plotData.getIndex() ){
                    case 1:
                        unitLabel = IxdadexConnectApplication.getContext().getString( 2131954116 );
                        break;
                    case 2:
                        unitLabel = IxdadexConnectApplication.getContext().getString( 2131954117 );
                        break;
                    default:
                        DebugLog.logVerboseLogcat(logTag, "makeContents() plotData.getKey(): default case");
                        break;
                }
                this.labels[i] = unitLabel;
            }

            // Data string
            GraphStatisticsData statisticsData = plotData.getData();

            // A single sample with duration 1 or 2 shows a placeholder string with no unit in
            // place of its number.
            if( ( 1 == statisticsData.getDuration() ) && (1 == statisticsData.getCount() ) ){
                // A single data with duration 1 shows the placeholder
                this.values[i][0] = this.strings.placeholderOne;
                this.subValues[i][0] = "";
            }else if( ( 2 == statisticsData.getDuration() ) && (1 == statisticsData.getCount() ) ){
                this.values[i][0] = this.strings.placeholderTwo;
                this.subValues[i][0] = "";
            }else{
                // Get the display value.
                float value = getValue( statisticsData, this.graphType, this.graphPeriod, this.graphItem );
                // Format the value by unit.
                this.values[i][0] = formatValue( value, this.graphType, this.graphItem );
                // Sub value
                this.subValues[i][0] = dataUnit;
            }
        }
    }
}
