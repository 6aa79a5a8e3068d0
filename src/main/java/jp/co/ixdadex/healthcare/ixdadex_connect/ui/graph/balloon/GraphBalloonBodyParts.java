/*
 * Builds the balloon for a body-parts graph point by collecting subtotal entries for the tapped
 * time and turning them into a title plus one value line per entry. The constructor decodes the
 * marker bitmaps once. loadBalloonData fills plotDataList, and prepareTexts reads that list, so
 * data must be loaded before texts are prepared. Graph mode 0 gives at most one entry, at index 0.
 * Any other mode gives up to three entries keyed 1 to 3, and in mode 1 each entry also gets an
 * icon and a label.
 */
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
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphDataBodyParts;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Draw class of the balloon for Body Parts
 */
public class GraphBalloonBodyParts extends GraphBalloon
{
    // log tag generated from class name
    private static final String logTag = DebugLog.describeClass( GraphBalloonBodyParts.class );

    /**
     * Constructor.
     *
     * @param graphDrawContext  the Context for drawing
     */
    public GraphBalloonBodyParts(GraphDrawContext graphDrawContext) {
        // The markers are decoded once here rather than on every draw. prepareTexts indexes this
        // array by plot key.
        super(graphDrawContext);

        // load images
        bitmaps = loadBitmaps();
    }

    /**
     * Read a bitmap of marker images.
     * @return array of each condition mark bitmap.
     */
    private Bitmap[]
    loadBitmaps() {
        Bitmap[] resources;
        // Slot 0 stays null so that array indexes match plot keys 1 to 3. A mode-0 entry never
        // reads it, because mode 0 creates no icon array.
        resources = new Bitmap[] {
                null,
                null,
                null,
                null,
        };
        Resources res = IxdadexConnectApplication.getContext().getResources();
        resources[1] = BitmapFactory.decodeResource(res, 2131231691 );
        resources[2] = BitmapFactory.decodeResource(res, 2131231683 );
        resources[3] = BitmapFactory.decodeResource(res, 2131231689 );

        return  resources;


    }

    @Override
    protected int loadBalloonData(long time, GraphTimeMng graphTimeMng ) {

        // A fresh list on each call drops the entries of the previous tap.
        plotDataList = new ArrayList<>();

        GraphStatisticsData statData;
        // Graph mode 0: a single plot
        if( GraphUtil.getGraphMode( this.graphType ) == 0 ){
            // Get the statistical values.
            statData = ((GraphDataBodyParts)this.graphData).getSubtotalData( time, this.drawContext.params, 0 );
            // Entries with no counted data are skipped, so the returned size is 0 when nothing was
            // recorded at that time.
            if(1L <= statData.getCount() ){
                PlotData plotData = new PlotData( 0, statData );
                this.plotDataList.add( plotData );
            }
        }
        // Otherwise, one plot per kind
        else{
            // Get the statistical values.
            statData = ((GraphDataBodyParts)this.graphData).getSubtotalData( time, this.drawContext.params, 1 );
            // Kinds are checked in the order 1, 2, 3, so the list stays in ascending key order.
            // For example, if only kinds 1 and 3 have data, the list holds key 1 and then key 3.
            if( 1L <= statData.getCount() ){
                PlotData plotData = new PlotData( 1, statData );
                this.plotDataList.add( plotData );
            }

            // Get the statistical values.
            statData = ((GraphDataBodyParts)this.graphData).getSubtotalData(  time, this.drawContext.params, 2 );
            if( 1L <= statData.getCount() ){
                PlotData plotData = new PlotData( 2, statData );
                this.plotDataList.add( plotData );
            }

            // Get the statistical values.
            statData = ((GraphDataBodyParts)this.graphData).getSubtotalData( time, this.drawContext.params, 3 );
            if( 1L <= statData.getCount() ){
                PlotData plotData = new PlotData( 3, statData );
                this.plotDataList.add( plotData );
            }
        }

        // The count, from 0 to 3, tells the caller how many entries prepareTexts will lay out.
        return  this.plotDataList.size();
    }

    @Override
    protected void
        prepareTexts( long plotTime ) {
        // Title
        this.titleText = this.formatTitle( plotTime );

        // Each loaded entry becomes one balloon item with a single value row.
        this.itemCount = this.plotDataList.size();
        this.rowCount = 1;

        // Only graph mode 1 creates icon and label arrays. The loop below fills them only when
        // they are non-null.
        if( GraphUtil.getGraphMode( this.graphType ) == 1 ){
            // Icon
            this.icons = new Bitmap[this.itemCount];
            // Unit label
            this.labels = new String[this.itemCount];
        }

        // Data string
        this.values = new String[this.itemCount][this.rowCount];
        // Additional value string
        this.subValues = new String[this.itemCount][this.rowCount];


        // Get the unit of graph.
        String dataUnit = this.strings.getString( this.graphType, this.graphItem );

        // Set the display data for each plot.
        for( int i = 0; i < this.plotDataList.size(); ++i ){

            PlotData plotdata = this.plotDataList.get( i );

            // The plot key selects the marker bitmap directly, e.g. key 2 picks the second decoded
            // image.
            if( null != this.icons ){
                // Image icon
                this.icons[i] = this.bitmaps[ plotdata.getIndex() ];
            }

            if( null != this.labels ){
                // Unit label string
                String label = "";
                // Each of keys 1 to 3 maps to its own label string.
                switch( plotdata.getIndex() ){
                    case 1:
                        label = IxdadexConnectApplication.getContext().getString( 2131952237 );
                        break;
                    case 2:
                        label = IxdadexConnectApplication.getContext().getString( 2131952236 );
                        break;
                    case 3:
                        label = IxdadexConnectApplication.getContext().getString( 2131952238 );
                        break;
                    default:
                        DebugLog.logVerboseLogcat(logTag, "makeContents() plotData.getKey(): default case");
                        break;
                }
                // A key outside 1 to 3 is logged and gets an empty label rather than leaving the
                // slot null.
                this.labels[i] = label;
            }

            // Data string
            GraphStatisticsData statisticsData = plotdata.getData();
            // Get the display value.
            float value = getValue( statisticsData, this.graphType, this.graphPeriod, this.graphItem );
            // Format the value by unit
            this.values[i][0] = formatValue( value, this.graphType, this.graphItem );
            // Additional value string
            this.subValues[i][0] = dataUnit;
        }
    }


}
