package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph.data.GraphData;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * The purpose of this class is to group the data for graph drawing.
 * Note:
 *  - This class is not thread safe.
 * </pre>
 */
public class GraphDrawContext
{
    //--------------------------------------------------
    // Private Const
    //--------------------------------------------------
    private static final String logTag = DebugLog.describeClass(GraphDrawContext.class);

    /**
     * Public and also set through the setters; clearReferences() nulls them again.
     */
    public GraphTimeMng timeMng = null;
    public GraphData graphData = null;
    public GraphDraw draw = null;
    public GraphParams params = null;

    /** bottom margin height. */
    public int bottomMargin = 0;

    /** graph scale.*/
    private Float scale = (Float)0.0f;

    public double pixelsPerUnit = 0.0;
    public double minValue = 0.0;
    public double startValue = 0.0;
    public double valueRange = 0.0;
    public double rangeMin = 0.0;
    public double rangeMax = 0.0;
    public int viewHeight = 0;

    public int leftMargin = 0;
    public int rightMargin = 0;

    //--------------------------------------------------
    // Methods
    //--------------------------------------------------

    /**
     * Clears the references to member values.<br/>
     */
    public void clearReferences()
    {
        timeMng = null;
        graphData = null;
        draw = null;
        params = null;
        // After this, getScale() and getScaleInt() return 0.
        scale = null;
    }

    /**
     * Converts a value to the Y coordinate.<br/>
     */
    public float valueToY(float value)
    {
        // Y grows downward from the baseline viewHeight - bottomMargin, where startValue *
        // unitRate is drawn; needs params set and a unit rate that parses as a float, or it
        // throws. e.g. height 500, margin 50, rate 1, start 0, pixelsPerUnit 300, range 100, value
        // 50 gives 450 - 150 = 300.
        float startY = viewHeight - (float)bottomMargin;
        float unitRate = Float.parseFloat(GraphDefs.getDataValScaleStr(params.startIndex, params.offsetY));
        float curValue = value - ((float)startValue * unitRate);
        float targetY = startY - (((float)pixelsPerUnit * curValue) / ((float)valueRange * unitRate));

        return targetY;
    }

    /**
     * Gets graph scale.<br/>
     */
    public float getScale()
    {
        float scale = 0.0f;
        if (this.scale != null)
        {
            scale = this.scale.floatValue();
        }
        return scale;
    }

    /**
     * Gets graph scale.<br/>
     */
    public int getScaleInt()
    {
        int scale = 0;
        if (this.scale != null)
        {
            // intValue truncates, e.g. 1.5 gives 1.
            scale = this.scale.intValue();
        }
        return scale;
    }

    /**
     * Sets the graph data.<br/>
     */
    public void setGraphData(GraphData data)
    {
        graphData = data;
    }

    /**
     * Sets the object of the GraphDraw.<br/>
     */
    public void setDraw(GraphDraw draw)
    {
        this.draw = draw;
    }

    /**
     * Sets the object of the parameters.<br/>
     */
    public void setParams(GraphParams params)
    {
        this.params = params;
    }

    /**
     * Sets the scale of the graph.<br/>
     */
    public void setScale(float scale)
    {
        // Autoboxed into a Float, so the field is non-null again after clearReferences().
        this.scale = scale;
    }

    /**
     * Sets the time management object.<br/>
     */
    public void setTimeMng(GraphTimeMng timeMng)
    {
        this.timeMng = timeMng;
    }

}
