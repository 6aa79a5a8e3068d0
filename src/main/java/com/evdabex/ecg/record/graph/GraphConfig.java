/*
 * Holds the page position, axis ranges, label formats, flags and fonts that Graph reads to size
 * and draw a chart. Graph writes padded margins back into it at construction and reads most values
 * again while drawing, so it should be fully set before a Graph is built.
 */
package com.evdabex.ecg.record.graph;

import android.graphics.Typeface;

public class GraphConfig {
    /**
     * Page position of the grid's top-left corner; Graph adds its padding to these.
     */
    private float leftMargin;
    private float topMargin;
    private String xAxisName;
    /**
     * Largest x value; divided by xAxisScaleFactor and multiplied by xAxisUnitsPerPoint, it gives
     * the grid width in units.
     */
    private float xAxisPointsLimit;
    /**
     * Value step between neighbouring major lines, and so between x labels.
     */
    private float xAxisScaleFactor;
    /**
     * Minor units per major step; must be non-zero, since Graph uses it as a modulus.
     */
    private int xAxisUnitsPerPoint;
    /**
     * How x labels are printed; yAxisPointType does the same for y.
     */
    private Graph.GraphPointType xAxisPointType;
    private String yAxisName;
    /**
     * Top y label value; with enableNegativeYAxis the grid also reaches its negative at the
     * bottom.
     */
    private float yAxisPointsLimit;
    private float yAxisScaleFactor;
    private int yAxisUnitsPerPoint;
    private Graph.GraphPointType yAxisPointType;
    /**
     * Doubles the grid height and moves the origin to the vertical middle.
     */
    private boolean enableNegativeYAxis;
    /**
     * Negates plotted y values and starts the y labels at the negative limit.
     */
    private boolean yNegativeValuesOnTop;
    /**
     * Page points per grid unit.
     */
    private float graphScale;
    /**
     * Typeface for tick numbers; axisLabelTextFont is used for the axis names.
     */
    private Typeface pointsTextFont;
    private Typeface axisLabelTextFont;

    /**
     * Argument order differs from field order: yAxisPointType comes after the two boolean flags.
     */
    public GraphConfig(float leftMargin, float topMargin, String xAxisName, float xAxisPointsLimit, float xAxisScaleFactor, int xAxisUnitsPerPoint, Graph.GraphPointType xAxisPointType, String yAxisName, float yAxisPointsLimit, float yAxisScaleFactor, int yAxisUnitsPerPoint, boolean enableNegativeYAxis, boolean yNegativeValuesOnTop, Graph.GraphPointType yAxisPointType, float graphScale, Typeface pointsTextFont, Typeface axisLabelTextFont) {
        this.leftMargin = leftMargin;
        this.topMargin  = topMargin;
        this.xAxisName = xAxisName;
        this.xAxisPointsLimit = xAxisPointsLimit;
        this.xAxisScaleFactor = xAxisScaleFactor;
        this.xAxisUnitsPerPoint = xAxisUnitsPerPoint;
        this.xAxisPointType = xAxisPointType;
        this.yAxisName = yAxisName;
        this.yAxisPointsLimit = yAxisPointsLimit;
        this.yAxisScaleFactor = yAxisScaleFactor;
        this.yAxisUnitsPerPoint = yAxisUnitsPerPoint;
        this.yAxisPointType = yAxisPointType;
        this.enableNegativeYAxis = enableNegativeYAxis;
        this.yNegativeValuesOnTop = yNegativeValuesOnTop;
        this.graphScale = graphScale;
        this.pointsTextFont = pointsTextFont;
        this.axisLabelTextFont = axisLabelTextFont;
    }

    public Typeface getAxisLabelTextFont() {
        return axisLabelTextFont;
    }

    public float getGraphScale() {
        return graphScale;
    }

    public float getLeftMargin() {
        return leftMargin;
    }

    public Typeface getPointsTextFont() {
        return pointsTextFont;
    }

    public float getTopMargin() {
        return topMargin;
    }

    public String getxAxisName() {
        return xAxisName;
    }

    public Graph.GraphPointType getxAxisPointType() {
        return xAxisPointType;
    }

    public float getxAxisPointsLimit() {
        return xAxisPointsLimit;
    }

    public float getxAxisScaleFactor() {
        return xAxisScaleFactor;
    }

    public int getxAxisUnitsPerPoint() {
        return xAxisUnitsPerPoint;
    }

    public String getyAxisName() {
        return yAxisName;
    }

    public Graph.GraphPointType getyAxisPointType() {
        return yAxisPointType;
    }

    public float getyAxisPointsLimit() {
        return yAxisPointsLimit;
    }

    public float getyAxisScaleFactor() {
        return yAxisScaleFactor;
    }

    public int getyAxisUnitsPerPoint() {
        return yAxisUnitsPerPoint;
    }

    public boolean isEnableNegativeYAxis() {
        return enableNegativeYAxis;
    }

    public boolean isyNegativeValuesOnTop() {
        return yNegativeValuesOnTop;
    }

    public void setAxisLabelTextFont(Typeface axisLabelTextFont) {
        this.axisLabelTextFont = axisLabelTextFont;
    }

    public void setEnableNegativeYAxis(boolean enableNegativeYAxis) {
        this.enableNegativeYAxis = enableNegativeYAxis;
    }

    public void setGraphScale(float graphScale) {
        this.graphScale = graphScale;
    }

    /**
     * Graph overwrites this in its constructor with the value plus its padding.
     */
    public void setLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setPointsTextFont(Typeface pointsTextFont) {
        this.pointsTextFont = pointsTextFont;
    }

    public void setTopMargin(float topMargin) {
        this.topMargin = topMargin;
    }

    public void setxAxisName(String xAxisName) {
        this.xAxisName = xAxisName;
    }

    public void setxAxisPointType(Graph.GraphPointType xAxisPointType) {
        this.xAxisPointType = xAxisPointType;
    }

    /**
     * Changing a limit, scale or units value after a Graph exists leaves that Graph's grid size as
     * it was, while its drawing reads the new value.
     */
    public void setxAxisPointsLimit(float xAxisPointsLimit) {
        this.xAxisPointsLimit = xAxisPointsLimit;
    }

    public void setxAxisScaleFactor(float xAxisScaleFactor) {
        this.xAxisScaleFactor = xAxisScaleFactor;
    }

    public void setxAxisUnitsPerPoint(int xAxisUnitsPerPoint) {
        this.xAxisUnitsPerPoint = xAxisUnitsPerPoint;
    }

    public void setyAxisName(String yAxisName) {
        this.yAxisName = yAxisName;
    }

    public void setyAxisPointType(Graph.GraphPointType yAxisPointType) {
        this.yAxisPointType = yAxisPointType;
    }

    public void setyAxisPointsLimit(float yAxisPointsLimit) {
        this.yAxisPointsLimit = yAxisPointsLimit;
    }

    public void setyAxisScaleFactor(float yAxisScaleFactor) {
        this.yAxisScaleFactor = yAxisScaleFactor;
    }

    public void setyAxisUnitsPerPoint(int yAxisUnitsPerPoint) {
        this.yAxisUnitsPerPoint = yAxisUnitsPerPoint;
    }

    public void setyNegativeValuesOnTop(boolean yNegativeValuesOnTop) {
        this.yNegativeValuesOnTop = yNegativeValuesOnTop;
    }

}
