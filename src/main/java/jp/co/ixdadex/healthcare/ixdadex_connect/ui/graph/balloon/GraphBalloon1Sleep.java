package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.balloon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphColor;
import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.GraphDrawContext;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Draw class of the balloon for sleep graph.
 */
public class GraphBalloon1Sleep extends GraphBalloonSleep {

    /// log tag generated from class name
    private static final String logTag = DebugLog.describeClass( GraphBalloon1Sleep.class );

    private int mPlotYType1 = 0;
    private int mPlotYType3 = 0;
    private int mPlotYType2 = 0;

    private int mPlotType = -1;
    private float textOffset = 0.0f;

    /**
     * Constructor.
     *
     * @param graphDrawContext Context for drawing.
     */
    public GraphBalloon1Sleep(GraphDrawContext graphDrawContext) {
        super(graphDrawContext);
    }

    /**
     * @brief Gets plot type from the draw data.
     *
     * @param drawData Draw data of the plot.
     *
     * @return Plot type. if error return -1.
     */
    private int getPlotTypeFromDrawType( int drawData ) {

        int type = -1;

        // The low four bits of drawData pick the draw type. Types 1 to 4 map to plot types 3, 4, 1
        // and 2, and anything else gives -1. For example, drawData 0x23 has low bits 3 and gives
        // plot type 1.
        switch( drawData & 0xf ) {

            case 1:
                type = 3;
                break;
            case 2:
                type = 4;
                break;
            case 3:
                type = 1;
                break;
            case 4:
                type = 2;
                break;
            default:
                DebugLog.logVerboseLogcat(logTag, "getBalloonData() drawData & GraphPlot1Sleep.DRAW_TYPE_MASK: default case");
                break;
        }

        return  type;
    }

    /**
     * @brief Loads the mark bitmaps for each plot type.
     *
     * @return An array of bitmaps indexed by plot type.
     */
    @Override
    protected Bitmap[]
        loadBalloonBitmaps( int kind ) {
        Bitmap[] resources;
        // Five slots, so plot types 1 to 4 index this array directly. Slot 0 stays null.
        resources = new Bitmap[] {
                null,
                null,
                null,
                null,
                null,
        };
        Resources res = IxdadexConnectApplication.getContext().getResources();
        int color = GraphColor.getColorIndex( 28 );
        // Plot types 1 and 2 share color 28 and differ only by the flag passed to
        // getIconResId. Type 4 uses color 29, and type 3 uses a fixed resource.
        resources[1] = BitmapFactory.decodeResource(res, getIconResId( color, true ) );
        resources[2] = BitmapFactory.decodeResource(res, getIconResId( color, false ) );
        resources[4] = BitmapFactory.decodeResource(res, getIconResId( GraphColor.getColorIndex( 29 ), false ) );
        resources[3] = BitmapFactory.decodeResource(res, 2131231690 );
        return  resources;
    }

    /**
     * @brief Draws balloon for sleep data.
     *
     * @param canvas Drawable canvas.
     * @param plotX  X position of the plot.
     * @param plotTime Time of tapped.
     * @param drawData Draw data of the plot.
     *
     */
    public void
        drawBalloon3(Canvas canvas, float plotX, long plotTime, int drawData )
    {
        if ( null == drawContext ) {
            DebugLog.logErrorMessage( logTag, "drawBalloon() mGraphDrawContext is null." );
            return ;
        }

        // clear data
        clearData();

        // This must run before getPlotY and prepareTexts, because both read mPlotType.
        mPlotType = getPlotTypeFromDrawType( drawData );
        // An unknown draw type stops here, so nothing is drawn and prepareTexts never indexes
        // bitmaps with -1.
        if( mPlotType == -1 ){
            return;
        }

        PointF plotPoint = new PointF( plotX, getPlotY() );
        // Texts must be prepared before measureSize and drawTexts, which read mTitle, icons and
        // labels.
        prepareTexts(plotTime);

        // consider balloon size
        PointF balloonSize = measureSize();

        PointF balloonPos = calculateBalloonPosition( plotPoint, balloonSize );
        // draw
        drawBalloonBody(canvas, balloonSize, balloonPos, plotPoint);
        drawTexts(canvas, balloonSize, balloonPos);
    }

    /**
     * @brief Measures size of balloon.
     *
     * @return Size of balloon
     */
    @Override
    protected PointF
        measureSize() {
        float  width = 0.0f;

        if( null != icons ){
            iconWidth = 0.0f;
            if( 0 < icons.length ){
                if( null != icons[0] ){
                    iconWidth = (float)icons[0].getWidth();
                }
            }
            // The icon gap is added whenever the icons array exists, even if its first icon is
            // null. drawTexts advances the same way.
            width = ( width + iconWidth + GraphBalloon.iconGap );
        }

        if( null != labels ){
            labelWidth = 0.0f;
            if( 0 < labels.length ) {
                if (!TextUtils.isEmpty(labels[0])) {
                    Paint paint;
                    paint = getLabelPaint( labels[0] );
                    labelWidth = paint.measureText( labels[0] );
                }
            }
            width = ( width + labelWidth );
        }

        //--------------------------------------
        // Calculates width for title
        //--------------------------------------
        Paint titlePaint = getTitlePaint( titleText );
        float  titleWidth = titlePaint.measureText( titleText );

        // Example: a title 120 wide and markers 80 wide give an offset of 20, which centres the
        // markers under the title.
        float  markWidth = width;

        // Compare the widths of the titles and markers
        if( titleWidth > markWidth  ){
            // Title is longer so we need to adjust the width for the markers
            // to display in the center
            this.textOffset = ( ( titleWidth - markWidth ) / 2.0f );
            markWidth = titleWidth;
        }

        width = markWidth;
        // Padding is added once, after the wider of title and markers is chosen.
        width = width + ( GraphBalloon.contentPadding + GraphBalloon.padding );

        // The height is always the fixed header height, whatever the content.
        return( new PointF( width, GraphBalloon.headerHeight ) );
    }

    /**
     * Draws texts.
     *
     * @param canvas         Drawable canvas.
     * @param balloonSize    balloon size.
     * @param balloonPos     position of balloon.
     */
    @Override
    protected void
        drawTexts(Canvas canvas, PointF balloonSize, PointF balloonPos) {
        //--------------------------------------------------------------------------------------
        // draw title
        //--------------------------------------------------------------------------------------
        float  centerX;
        float  bottomY;
        float  leftX;

        centerX = ( balloonPos.x + ( balloonSize.x / (float)2.0 ) );
        // The title sits on valueBaseline, and the marker row sits lower on titleBaseline plus
        // contentOffset.
        bottomY = ( balloonPos.y + GraphBalloon.valueBaseline );


        Paint titlePaint = getTitlePaint(titleText);
        canvas.drawText(titleText, centerX, bottomY, titlePaint);

        //--------------------------------------------------------------------------------------
        // draw markers
        //--------------------------------------------------------------------------------------

        leftX = ( balloonPos.x + GraphBalloon.contentPadding ); //Start with the spec margin.
        bottomY = ( balloonPos.y + GraphBalloon.titleBaseline ); //Add title baseline
        bottomY += GraphBalloon.contentOffset; //Drop down an extra some for icon alignment

        // textOffset is 0 unless measureSize found the title wider than the markers.
        leftX += this.textOffset; //Adjust left margin if header was wider

        // draw mark icon
        if( null != icons ){
            if( 0 < icons.length ){
                if ( null != icons[0] ) {
                    // The icon's bottom edge rests on the text baseline.
                    canvas.drawBitmap( icons[0], leftX, (bottomY - icons[0].getHeight()), null );
                }
                // The x position advances even when the icon is null, matching the width measured
                // in measureSize.
                leftX = leftX + iconWidth + GraphBalloon.iconGap;
            }
        }
        if( null != labels ){
            if( 0 < labels.length ) {
                if (!TextUtils.isEmpty(labels[0])) {
                    Paint paint;
                    paint = getLabelPaint(labels[0]);
                    canvas.drawText(labels[0], leftX, bottomY, paint);
                }
            }
        }

    }

    /**
     * @brief Gets Y value from daily plot Y type.
     */
    @Override
    protected float
        getPlotY() {

        float pointY = -1;
        switch( mPlotType ) {
            // Plot types 3 and 4 share one row.
            case 3:
            case 4:
                pointY = (float)mPlotYType3;
                break;
            case 2:
                pointY = (float)mPlotYType2;
                break;
            case 1:
                pointY = (float)mPlotYType1;
                break;
            default:
                DebugLog.logVerboseLogcat(logTag, "getPlotPointY() mPlotType: default case");
                break;
        }

        // Checks y is out of graph area or not.
        if( pointY < minPlotY ){
            pointY = minPlotY;
        }else if( pointY > maxPlotY ){
            pointY = maxPlotY;
        }

        return pointY;
    }

    /**
     * @brief Make balloon layout information for drawing balloon.
     *
     * @param canvas Drawable canvas.
     */
    @Override
    public void
        updateLayout( Canvas canvas ) {

        // Plot rows relative to the bottom of the graph area
        int graphHeight = canvas.getHeight() - drawContext.bottomMargin;
        // Example: canvas height 1000 and bottomMargin 100 give row 1 at 900, row 3 at 864 and row
        // 2 at 1170. Row 2 is then pulled back to mMaxPlotY by getPlotY.
        mPlotYType1 = graphHeight;
        mPlotYType3 = graphHeight - (int)( ((float)canvas.getHeight() ) * 0.036f );
        mPlotYType2 = graphHeight + (int)( ((float)canvas.getHeight() ) * 0.27f );

        //Receive range of graph plot.
        minPlotY = drawContext.leftMargin;
        maxPlotY = canvas.getHeight() - drawContext.rightMargin;

        // The left limit for the balloon sits 20 beyond edgeMargin.
        leftBound = GraphBalloon.edgeMargin + 20.0f;
        rightBound = canvas.getWidth() - GraphBalloon.rightEdgeMargin;

    }


    /**
     * Output data for drawing balloon.
     * @param plotTime Balloon draw time.
     */
    @Override
    protected void
        prepareTexts(long plotTime) {

        titleText = this.formatTitle( plotTime );

        // The sleep balloon always shows exactly one icon and one label.
        this.itemCount = 1;

        icons = new Bitmap[this.itemCount];
        labels = new String[this.itemCount];

        // mPlotType is 1 to 4 here, because drawBalloon3 returns early on -1.
        icons[0] = this.bitmaps[ mPlotType ];

        {
            // Types 3 and 4 share the same string. An empty label is skipped by both measureSize
            // and drawTexts.
            labels[0] = "";
            switch( mPlotType ) {
                case 3:
                    labels[0] = IxdadexConnectApplication.getContext().getString( 2131952445 );
                    break;
                case 2:
                    labels[0] = IxdadexConnectApplication.getContext().getString( 2131952447 );
                    break;
                case 1:
                    labels[0] = IxdadexConnectApplication.getContext().getString( 2131952446 );
                    break;
                case 4:
                    labels[0] = IxdadexConnectApplication.getContext().getString( 2131952445 );
                    break;
                default:
                    DebugLog.logVerboseLogcat(logTag, "makeContents() mPlotType: default case");
                    break;
            }
        }
    }

    /**
     * @brief Clear objects for each time drawing balloon.
     */
    @Override
    protected void
        clearData() {
        // Resetting textOffset stops the previous balloon's centring from shifting these markers.
        this.mPlotType = -1;
        this.textOffset = 0.0f;
        super.clearData();
    }

}
