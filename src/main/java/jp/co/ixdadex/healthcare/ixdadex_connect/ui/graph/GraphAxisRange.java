package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * Class to manage axis scale properties(maximum & minimum).<br/>
 * Attention:
 *  - This class is not thread safe.
 * </pre>
 */
public class GraphAxisRange
{
    //--------------------------------------------------
    // Private Const/Static value
    //--------------------------------------------------
    private static final String logTag = DebugLog.describeClass(GraphAxisRange.class);


    //--------------------------------------------------
    // Member
    //--------------------------------------------------
    private AxisValue minValue;
    private AxisValue maxValue;

    //--------------------------------------------------
    // Constructor
    //--------------------------------------------------

    /**
     * Creates an instance of the object and initializes members with -1<br/>
     *
     */
    public GraphAxisRange()
    {
        // Both ends start at -1, the unset marker also used by the auto scale manager.
        this.minValue = new AxisValue();
        this.maxValue = new AxisValue();
    }

    /**
     * Creates an instance of the object.<br/>
     *
     * @param fMax maximum
     * @param fMin minimum
     */
    public GraphAxisRange(float fMax, float fMin)
    {
        this.minValue = new AxisValue(fMin);
        this.maxValue = new AxisValue(fMax);
    }

    //--------------------------------------------------
    // Methods
    //--------------------------------------------------

    /**
     * Returns the minimum of the axis range.<br/>
     *
     * @return float value of representing the minimum of the axis range.
     */
    public float getMin()
    {
        return AxisValue.readValue(this.minValue);
    }

    /**
     * Returns the maximum of the axis range.<br/>
     *
     * @return float value of representing the maximum of the axis range.
     */
    public float getMax()
    {
        return AxisValue.readValue(this.maxValue);
    }

    /**
     * Holds one float with no setter reachable from outside, so a range keeps its values after
     * construction.
     */
    private static class AxisValue
    {
        private float value;

        private AxisValue()
        {
            this.setValue(-1);
        }

        private AxisValue(float val)
        {
            this.setValue(val);
        }

        /**
         * Static accessor so the outer class reads through one entry point.
         */
        static float readValue(AxisValue axisValue)
        {
            return axisValue.getValue();
        }

        private float getValue()
        {
            return value;
        }

        private void setValue(float value)
        {
            this.value = value;
        }
    }
}
