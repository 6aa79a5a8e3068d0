/*
 * Holds a graph's float minimum and maximum values, which only code in this package can set, plus
 * Y axis limits that public setters store.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class GraphSettingInfo {
    /**
     * yAxisMax and yAxisMin are separate from maxValue and minValue; getMaxValue and getMinValue
     * do not return them.
     */
    private float yAxisMax;
    private float yAxisMin;
    
    private float minValue;
    
    private float maxValue;

    private static final String logTag = DebugLog.describeClass(GraphSettingInfo.class);

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    void setMaxValue(float max){
        maxValue = max;
    }
    void setMinValue(float min){
        minValue = min;
    }

    public void setYAxisMax(float yAxisMax) {
        this.yAxisMax = yAxisMax;
    }

    public void setYAxisMin(float yAxisMin) {
        this.yAxisMin = yAxisMin;
    }
}
