/*
 * Line colours, thicknesses and tick settings for Graph's grid, read directly from its
 * package-private fields.
 */
package com.evdabex.ecg.record.graph;

public class GraphStyle {
    /**
     * Colour of the left border, and of the right one when right-hand points are set;
     * mainAxisLineThickness also applies to the bottom line.
     */
    int axisColor;
    float mainAxisLineThickness;
    int majorLineColor;
    float majorLineThickness;
    int minorLineColor;
    float minorLineThickness;
    /**
     * Length of the ticks outside the grid, also counted into label offsets.
     */
    float axisMarkingLength;
    float axisMarkingThickness;
    int axisMarkingColor;

    public GraphStyle(int axisColor, float mainAxisLineThickness, int majorLineColor, float majorLineThickness, int minorLineColor, float minorLineThickness, float axisMarkingLength, float axisMarkingThickness, int axisMarkingColor) {
        this.axisColor = axisColor;
        this.mainAxisLineThickness = mainAxisLineThickness;
        this.majorLineColor = majorLineColor;
        this.majorLineThickness = majorLineThickness;
        this.minorLineColor = minorLineColor;
        this.minorLineThickness = minorLineThickness;
        this.axisMarkingLength = axisMarkingLength;
        this.axisMarkingThickness = axisMarkingThickness;
        this.axisMarkingColor = axisMarkingColor;
    }

}
