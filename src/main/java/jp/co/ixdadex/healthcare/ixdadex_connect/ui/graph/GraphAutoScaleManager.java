package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.ArrayUtil;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * <pre>
 * Auto scale management class.
 * Note. The shared instance is managed by init() and release().
 * </pre>
 */
public class GraphAutoScaleManager
{
    //--------------------------------------------------
    // Private Const/Static value
    //--------------------------------------------------
    private static final String logTag = DebugLog.describeClass(GraphAutoScaleManager.class);

    /**
     * Null until init() and again after release(), so getInstance() can return null.
     */
    private static GraphAutoScaleManager instance = null;
    private boolean enabled = false;
    /**
     * -1 marks an unset value in every field below and is what reset() restores, so a real value
     * of -1 looks the same as unset.
     */
    private double maxAxis = -1;
    private double minAxis = -1;
    private double upperLimit = -1;
    private double lowerLimit = -1;
    private double dataMax = -1;
    private double dataMin = -1;

    private GraphAutoScaleListener listener = null;

    /**
     * Creates an instance of the object.<br/>
     */
    public static void init()
    {
        if (instance == null)
        {
            instance = new GraphAutoScaleManager();
        }
    }

    /**
     * Releases the instance of the object.<br/>
     */
    public static void release()
    {
        if (instance != null)
        {
            instance.reset();
            instance = null;
        }
    }

    /**
     * Gets an instance of the object.<br/>
     *
     * @return Instance of the object
     */
    public static GraphAutoScaleManager getInstance()
    {
        return instance;
    }

    /**
     * Judges whether the scale has to be changed for the newly added data.<br/>
     *
     * @param maxValue Max value of new data.
     * @param minValue Mim value of new data.
     * @return "true" if the scale has to be changed, "false" if not.
     */
    private boolean isWithinRange(double maxValue, double minValue)
    {
        // Despite the name, true means the scale must change: no limits yet, data past a limit, or
        // data fitting a narrower band of the current range.
        boolean needExpand = false;

        // Limit not set
        if ((this.lowerLimit == -1) || (this.upperLimit == -1))
        {
            return true;
        }

        // New upper limit
        if (maxValue > this.upperLimit)
        {
            needExpand = true;
        }
        // New lower limit
        else if (minValue < this.lowerLimit)
        {
            needExpand = true;
        }
        else
        {
            // Bands are sixths of the current data range, e.g. dataMin 0 and dataMax 60 give 10,
            // so new data 20 to 40 falls in the center band (10 to 50).
            double diffValue = (this.dataMax - this.dataMin) / 6;

            // New data lies in the center part of the current data range.
            if ((maxValue <= this.dataMax - diffValue) && (minValue >= this.dataMin + diffValue))
            {
                needExpand = true;
            }
            // New data lies in the upper part of the current data range.
            else if ((maxValue <= this.dataMax) && (minValue >= this.dataMax - diffValue * 4))
            {
                needExpand = true;
            }
            // New data lies in the lower part of the current data range.
            else if ((maxValue <= this.dataMin + diffValue * 4) && (minValue >= this.dataMin))
            {
                needExpand = true;
            }
        }
        return needExpand;
    }

    /**
     * Displays the autoscale state log.<br/>
     *
     * @param required Whether the scale is changed.
     * @param maxValue Max value of new data.
     * @param minValue Mim value of new data.
     */
    private void logScaleState(boolean required, double maxValue, double minValue)
    {
        // Recomputes the same bands as isWithinRange, for the log only.
        double diffValue = (dataMax - dataMin) / 6;
        String log = String.format(
                "AutoScale: %s , Data: [%s ~ %s], Graph: [%s ~ %s] , AS_MaxMin: [%s ~ %s], AS_Center: [%s ~ %s], AS_40Above: [%s ~ %s], AS_40Below: [%s ~ %s]",
                required?1:0, maxValue, minValue,
                this.maxAxis, this.minAxis,
                this.upperLimit, this.lowerLimit,
                this.dataMax - diffValue, this.dataMin + diffValue,
                this.dataMax, this.dataMax - diffValue * 4,
                this.dataMin + diffValue * 4, this.dataMin
                );

        DebugLog.logInfo(logTag, log);
        DebugLog.logDebugLogcat(logTag, log);
    }

    /**
     * Resets the axis, the limits and the data range to -1.<br/>
     */
    public void reset()
    {
        this.minAxis = -1;
        this.maxAxis = -1;
        this.upperLimit = -1;
        this.lowerLimit = -1;

        this.dataMax = -1;
        this.dataMin = -1;
    }

    /**
     * Returns auto scale display range.<br/>
     * @return GraphAxisRange
     */
    public GraphAxisRange getAxisRange()
    {
        // Null when disabled or when either axis end is still unset.
        if (!isEnabled())
        {
            return null;
        }

        if (maxAxis != -1 && minAxis != -1)
        {
            return new GraphAxisRange((float)maxAxis, (float)minAxis);
        }
        return null;
    }

    /**
     * Returns start value of axis.<br/>
     *
     * @param tickInterval interval of the ticks.
     * @return double value of row start value.
     */
    public double getTickValue(double tickInterval)
    {
        if (minAxis == -1)
        {
            return -1;
        }

        // Steps up from the multiple of 10 below minAxis to the first tick at or above it, e.g.
        // minAxis 37 and interval 5 give 30, then 30 + ceil(7 / 5) * 5 = 40.
        double startValue = (int)(minAxis / 10) * 10;
        startValue += (int)Math.ceil((minAxis - startValue) / tickInterval) * tickInterval;
        return startValue;
    }

    /**
     * Returns true when auto scale is enabled.<br/>
     *
     * @return boolean value to judge if enabled.
     */
    public boolean isEnabled()
    {
        return enabled;
    }

    /**
     * Returns true when max and min axis have been set.<br/>
     *
     * @return boolean value to judge if axis values are valid
     */
    public boolean hasValidRange()
    {
        if (!isEnabled()) return false;

        return maxAxis > -1 && minAxis > -1;
    }

    /**
     * Enables or disables auto scale.<br/>
     *
     * @param enable boolean value to be set the state of auto scale.
     */
    public void setEnabled(boolean enable)
    {
        // Setting the same state keeps the current scale; only a real change clears it.
        if (this.enabled == enable)
        {
            return;
        }
        this.enabled = enable;
        reset();
    }

    /**
     * Sets listener interface.<br/>
     *
     * @param listener listener interface to be set.
     */
    public void setListener(GraphAutoScaleListener listener)
    {
        this.listener = listener;
    }

    /**
     * Sets the plotted data and updates the scale if needed.<br/>
     *
     * @param list values of the plotted data.
     */
    public void setPlotData(ArrayList list)
    {
        if (ArrayUtil.isNullOrEmpty(list))
        {
            return;
        }

        // Raw list: elements must be Double or the cast throws ClassCastException.
        double maxValue = (double)Collections.max(list);
        double minValue = (double)Collections.min(list);

        // Max and min both -1 means every value is the unset marker.
        if ((maxValue == -1) && (minValue == -1))
        {
            DebugLog.logErrorMessage(logTag, "setPlotData() invalid value");
            return;
        }

        boolean isChangeScale = isWithinRange(maxValue, minValue);

        logScaleState(isChangeScale, maxValue, minValue);

        if (isChangeScale)
        {
            //Adjust threshold
            if (maxValue == minValue)
            {
                // Widens a flat series so the range is not zero, e.g. 50 becomes about 55 and 45;
                // a flat series of 0 stays 0.
                maxValue = maxValue * 1.1f;
                minValue = minValue * 0.9f;
            }

            // If the same data, nothing to update.
            if ((this.dataMax == maxValue) && (this.dataMin == minValue))
            {
                // Compared after widening, so a repeated flat series returns here too.
                DebugLog.logDebugLogcat(logTag, "setPlotData() maxValue, minValue is same old data");
                return;
            }

            // Updates the upper and lower limits.
            double diff = (maxValue - minValue) / 6;

            // Limits sit one sixth of the data range beyond the data and the axis two sixths, e.g.
            // data 30 to 90 gives diff 10, limits 20 to 100, axis 10 to 110; the lower ends never
            // go below 0.
            this.upperLimit = maxValue + diff;
            this.lowerLimit = minValue - diff;
            if (this.lowerLimit < 0)
            {
                this.lowerLimit = 0;
            }

            // Update the axis of Y axis
            this.maxAxis = maxValue + diff * 2;
            this.minAxis = minValue - diff * 2;
            if (this.minAxis < 0)
            {
                this.minAxis = 0;
            }

            // Update value
            this.dataMax = maxValue;
            this.dataMin = minValue;

            // The scale is still updated while disabled, but the listener is told only when
            // enabled.
            if (this.listener != null && isEnabled())
            {
                this.listener.onScaleUpdated();
            }
        }
    }

    //--------------------------------------------------
    // Interface
    //--------------------------------------------------

    /**
     * <pre>
     * Interface to notify changes of auto scale.
     * </pre>
     */
    public interface GraphAutoScaleListener
    {
        /**
         * Notifies when axis scale is changed.<br/>
         */
        void onScaleUpdated();
    }
}
