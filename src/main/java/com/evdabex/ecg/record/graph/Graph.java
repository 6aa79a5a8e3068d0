/*
 * Draws a labelled chart grid and data onto an Android PdfDocument page canvas. The constructor
 * stores a GraphConfig and GraphStyle, and init turns their axis limits, scale factors and units
 * per major line into a grid size in page points and an origin point. drawGrid then paints minor
 * and major lines, ticks, number labels and axis names from that state. plotLineGraph and
 * plotRRIntervalsGraph each draw the grid first and then map data values to page positions through
 * getGraphPointFromPageRef, while plotPoint draws single dots without a grid. setYAxisRhsPoints
 * must be called before plotting for right-hand axis labels to appear.
 */
package com.evdabex.ecg.record.graph;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import com.evdabex.common.di.ProvidesContext;
import com.evdabex.ecg.record.AtcDataUtil;
import com.evdabex.ecg.record.Util;

import java.util.List;

public class Graph {

    /**
     * Chooses how getAxisPointText formats a tick value: INT truncates, FLOAT prints the float as
     * is, INT_OR_FLOAT drops the fraction only when the first decimal digit is zero.
     */
    public enum GraphPointType {
        INT,
        FLOAT,
        INT_OR_FLOAT
    }

    @ProvidesContext
    Context context;
    /**
     * Gap in page points between the end of an x tick and its label.
     */
    final private float POINT_TEXT_MARGIN = 2f;
    /**
     * Added to both config margins in init, moving the grid away from the page edge.
     */
    final private float GRAPH_PADDING = 40f;
    /**
     * Distance from the grid edge to the x, y and right-hand axis names.
     */
    public final static float AXIS_LABEL_MARGIN_FROM_AXIS_LINE = 35f;

    private Paint paintGridLine;

    /**
     * Page points per grid unit, copied from graphScale.
     */
    private float unitSize;
    private GraphConfig graphConfig;
    private float graphWidthByUnits;
    private float graphHeightByUnits;

    /**
     * The same size in page points, unitSize times the unit counts.
     */
    private float graphWidthByPoints;
    private float graphHeightByPoints;
    /**
     * Page position of value (0,0): the bottom-left corner of the grid, or the midpoint of its
     * left edge when the negative y axis is enabled.
     */
    private GraphPoint graphCenterFromPageRef;
    private GraphStyle graphStyle;
    /**
     * Right-hand axis settings from setYAxisRhsPoints; a non-null points array turns on the right
     * border's axis style, ticks and labels, and a non-null label draws the right axis name.
     */
    private String yAxisRhsLabel;
    private float[] yAxisRhsPoints;
    private GraphPointType yAxisRhsPointsType;

    /**
     * init runs last because it needs both objects; it also writes new margins into the passed
     * GraphConfig, so each Graph built on one config pushes the margins another 40 points in.
     */
    public Graph(GraphConfig graphConfig, GraphStyle graphStyle) {
        this.graphConfig = graphConfig;
        this.graphStyle = graphStyle;
        init();
    }

    /**
     * Vertical lines are drawn left to right and horizontal lines top to bottom; each index that
     * is a multiple of the axis units per point becomes a major line with a tick and a number,
     * every other index a minor line. Both units-per-point values must be non-zero because they
     * are used as modulus divisors.
     */
    private void drawGrid(PdfDocument.Page page) throws Exception {
        float xAxisCounter = 0;
        // Draw x axis
        Paint paintNormalLine = new Paint();
        paintNormalLine.setColor(graphStyle.minorLineColor);
        paintNormalLine.setStrokeWidth(graphStyle.minorLineThickness);
        paintNormalLine.setStyle(Paint.Style.STROKE);
        paintNormalLine.setStrokeCap(Paint.Cap.BUTT);
        paintNormalLine.setStrokeJoin(Paint.Join.MITER);
        paintNormalLine.setDither(true);
        paintNormalLine.setAntiAlias(true);
        // Reused for every major line and recoloured on each one, because drawing the tick leaves
        // it in the marking style.
        Paint paintPrimaryLine = new Paint();
        paintPrimaryLine.setColor(graphStyle.minorLineColor);
        paintPrimaryLine.setStrokeWidth(graphStyle.minorLineThickness);
        paintPrimaryLine.setStyle(Paint.Style.STROKE);
        paintPrimaryLine.setStrokeCap(Paint.Cap.BUTT);
        paintPrimaryLine.setStrokeJoin(Paint.Join.MITER);
        paintPrimaryLine.setDither(true);
        paintPrimaryLine.setAntiAlias(true);
        // Example: 50 units with 5 units per point gives major lines at i = 0, 5, ..., 50 and
        // minor lines between them.
        for (int i = 0 ; i <= (int) graphWidthByUnits ; i++) {
            if (i % graphConfig.getxAxisUnitsPerPoint() != 0) {
                page.getCanvas().drawLine(
                    graphConfig.getLeftMargin() +  (i * unitSize), graphConfig.getTopMargin(),
                        graphConfig.getLeftMargin() +  (i * unitSize), graphConfig.getTopMargin() +  graphHeightByUnits * unitSize,
                        paintNormalLine
                );
            } else {
                // The left axis, and the right axis when rhs points are shown, use the main axis style
                if (i == 0 || (i == (int) graphWidthByUnits && this.yAxisRhsPoints != null)) {
                    paintPrimaryLine.setColor(graphStyle.axisColor);
                    paintPrimaryLine.setStrokeWidth(graphStyle.mainAxisLineThickness);
                } else {
                    paintPrimaryLine.setColor(graphStyle.majorLineColor);
                    paintPrimaryLine.setStrokeWidth(graphStyle.majorLineThickness);
                }
                page.getCanvas().drawLine(
                        graphConfig.getLeftMargin() +  (i * unitSize), graphConfig.getTopMargin(),
                        graphConfig.getLeftMargin() +  (i * unitSize), graphConfig.getTopMargin() +  graphHeightByUnits * unitSize,
                        paintPrimaryLine
                );
                // Draw the axis marking
                paintPrimaryLine.setColor(graphStyle.axisMarkingColor);
                paintPrimaryLine.setStrokeWidth(graphStyle.axisMarkingThickness);
                // The tick hangs below the grid's bottom edge, axisMarkingLength long.
                page.getCanvas().drawLine(
                        graphConfig.getLeftMargin() +  (i * unitSize), graphConfig.getTopMargin() + (graphHeightByUnits * unitSize),
                        graphConfig.getLeftMargin() +  (i * unitSize), graphConfig.getTopMargin() + (graphHeightByUnits * unitSize) + graphStyle.axisMarkingLength,
                        paintPrimaryLine
                );
                // Draw axis label
                TextLine text = new TextLine(graphConfig.getPointsTextFont());
                text.setText(getAxisPointText(xAxisCounter, graphConfig.getxAxisPointType()));
                // Half the text width is subtracted to centre the label on the line, and the text
                // height is added to place it below the tick.
                text.setPosition(graphConfig.getLeftMargin() +  (i * unitSize) - (text.getWidth()/2), graphConfig.getTopMargin() + POINT_TEXT_MARGIN + graphHeightByUnits * unitSize + graphStyle.axisMarkingLength + text.getHeight());
                text.drawOn(page);
                // X labels start at 0 and rise by xAxisScaleFactor per major line.
                xAxisCounter = xAxisCounter + graphConfig.getxAxisScaleFactor();
            }
        }

        // Draw Y axis
        float yAxisLabel = graphConfig.getyAxisPointsLimit();
        // Counts down through yAxisRhsPoints as right-hand labels are used; zero when none are
        // set.
        int rhsCounter =  this.yAxisRhsPoints != null ?  this.yAxisRhsPoints.length : 0;
        // Labels run from the top line down, so they start at the limit, or at its negative when
        // negative values are on top.
        if (graphConfig.isyNegativeValuesOnTop()) {
            yAxisLabel = -yAxisLabel;
        }
        // Example: limit 2, scale 0.5 and 2 units per point give labels 2, 1.5, 1, ... on every
        // second line from the top; with the negative axis enabled the doubled height carries them
        // down to -2.
        for (int i = 0 ; i <= (int) graphHeightByUnits ; i++) {
            if (i % graphConfig.getyAxisUnitsPerPoint() != 0) {
                paintNormalLine.setColor(graphStyle.minorLineColor);
                paintNormalLine.setStrokeWidth(graphStyle.minorLineThickness);
                page.getCanvas().drawLine(
                        graphConfig.getLeftMargin(), graphConfig.getTopMargin() +  i * (unitSize),
                        graphConfig.getLeftMargin() + graphWidthByUnits * unitSize, graphConfig.getTopMargin() +  i * unitSize,
                        paintNormalLine
                );
            } else {
                paintPrimaryLine.setColor(graphStyle.majorLineColor);
                // The bottom grid line takes the main axis thickness; every other major line uses
                // the major thickness.
                if (i == (int) graphHeightByUnits) {
                    paintPrimaryLine.setStrokeWidth(graphStyle.mainAxisLineThickness);
                } else {
                    paintPrimaryLine.setStrokeWidth(graphStyle.majorLineThickness);
                }
                page.getCanvas().drawLine(
                    graphConfig.getLeftMargin(), graphConfig.getTopMargin() + i * unitSize,
                        graphConfig.getLeftMargin() + graphWidthByUnits * unitSize, graphConfig.getTopMargin() + i * unitSize,
                        paintPrimaryLine
                );
                // Draw the axis marking
                paintPrimaryLine.setColor(graphStyle.axisMarkingColor);
                paintPrimaryLine.setStrokeWidth(graphStyle.axisMarkingThickness);
                // The tick sticks out to the left of the left edge.
                page.getCanvas().drawLine(
                        graphConfig.getLeftMargin() - graphStyle.axisMarkingLength, graphConfig.getTopMargin() +  i * unitSize,
                        graphConfig.getLeftMargin(), graphConfig.getTopMargin() + i * unitSize,
                        paintPrimaryLine
                );
                // Matching tick on the right edge when right-hand points are set.
                if (this.yAxisRhsPoints != null) {
                    page.getCanvas().drawLine(
                        graphConfig.getLeftMargin() + graphWidthByUnits * unitSize, graphConfig.getTopMargin() +  i * unitSize,
                            graphConfig.getLeftMargin() + graphWidthByUnits * unitSize + graphStyle.axisMarkingLength, graphConfig.getTopMargin() + i * unitSize,
                            paintPrimaryLine
                    );
                }
                TextLine text = new TextLine(graphConfig.getPointsTextFont());
                text.setText(getAxisPointText(Util.round(yAxisLabel, 1), graphConfig.getyAxisPointType()));
                // Right-aligned left of the tick with a gap of 30% of the text width; height/3
                // lowers it to sit near the level of the line.
                text.setPosition(graphConfig.getLeftMargin() - graphStyle.axisMarkingLength - text.getWidth() - (text.getWidth() * 0.3f), graphConfig.getTopMargin() + i * unitSize + (text.getHeight()/3));
                text.drawOn(page);

                // Draw the axis labels - Rhs
                if (i != (int) graphHeightByUnits && this.yAxisRhsPoints != null && rhsCounter > 0) {
                        rhsCounter = rhsCounter-1;
                        text = new TextLine(graphConfig.getPointsTextFont());
                        text.setText(getAxisPointText(Util.round(yAxisRhsPoints[rhsCounter], 1), this.yAxisRhsPointsType));
                    text.setPosition(graphConfig.getLeftMargin() + graphStyle.axisMarkingLength + graphWidthByUnits * unitSize + (text.getWidth() * 0.3f), graphConfig.getTopMargin() + i * unitSize + (text.getHeight()/3));
                        text.drawOn(page);
                    }
                // Step the label toward the other end of the axis.
                if (graphConfig.isyNegativeValuesOnTop()) {
                    yAxisLabel = yAxisLabel + graphConfig.getyAxisScaleFactor();
                } else {
                    yAxisLabel = yAxisLabel - graphConfig.getyAxisScaleFactor();
                }
            }
        }

        // Draw main label for x axis
        TextLine text = new TextLine(graphConfig.getAxisLabelTextFont());
        text.setText(graphConfig.getxAxisName());
        // Centred on the grid's width, AXIS_LABEL_MARGIN_FROM_AXIS_LINE below its bottom edge.
        text.setPosition(graphConfig.getLeftMargin() + (graphWidthByPoints/2) - text.getWidth()/2, graphConfig.getTopMargin() + graphHeightByPoints + AXIS_LABEL_MARGIN_FROM_AXIS_LINE);
        text.drawOn(page);
        // Draw main label for y axis
        text = new TextLine(graphConfig.getAxisLabelTextFont());
        text.setText(graphConfig.getyAxisName());
        // Set at direction 270, AXIS_LABEL_MARGIN_FROM_AXIS_LINE left of the grid, starting half
        // the text width below the vertical middle.
        text.setPosition(graphConfig.getLeftMargin() - AXIS_LABEL_MARGIN_FROM_AXIS_LINE, graphConfig.getTopMargin() + (graphHeightByPoints/2) + text.getWidth()/2);
        text.setTextDirection(270);
        text.drawOn(page);
        // Add rhs label
        if (yAxisRhsLabel != null) {
            text = new TextLine(graphConfig.getAxisLabelTextFont());
            text.setText(yAxisRhsLabel);
            // Mirror of the y name on the right: direction 90, starting half the text width above
            // the vertical middle.
            text.setPosition(graphConfig.getLeftMargin() + graphWidthByPoints + AXIS_LABEL_MARGIN_FROM_AXIS_LINE, graphConfig.getTopMargin() + (graphHeightByPoints/2) - text.getWidth() / 2);
            text.setTextDirection(90);
            text.drawOn(page);
        }
    }

    /**
     * Stores the right-hand axis data for later drawGrid calls; points are read from the end, so
     * the last element labels the top major line. Passing null points turns the right axis off.
     */
    public void setYAxisRhsPoints(String label, float[] points, GraphPointType graphPointType) {
        this.yAxisRhsLabel = label;
        this.yAxisRhsPoints = points;
        this.yAxisRhsPointsType = graphPointType;
    }

    /**
     * Strokes one segment between two data values with round caps and joins. When negative values
     * are on top it negates the y of the given GraphPoint objects themselves through setY, so
     * callers must pass points they do not reuse.
     */
    private void drawLine(GraphPoint point1, GraphPoint point2, PdfDocument.Page page, int color, float thickness) throws Exception {
        Paint paintGridLine = new Paint();
        paintGridLine.setColor(color);
        paintGridLine.setStrokeWidth(thickness);
        paintGridLine.setStyle(Paint.Style.STROKE);
        paintGridLine.setStrokeJoin(Paint.Join.ROUND);
        paintGridLine.setStrokeCap(Paint.Cap.ROUND);
        paintGridLine.setDither(true);
        paintGridLine.setAntiAlias(true);
        if (graphConfig.isyNegativeValuesOnTop()) {
            point1.setY(-point1.getY());
            point2.setY(-point2.getY());
        }
        GraphPoint graphPointFromPageRef1 = getGraphPointFromPageRef(point1);
        GraphPoint graphPointFromPageRef2 = getGraphPointFromPageRef(point2);
        page.getCanvas().drawLine(graphPointFromPageRef1.getX(), graphPointFromPageRef1.getY(), graphPointFromPageRef2.getX(), graphPointFromPageRef2.getY(), paintGridLine);
    }

    private String getAxisPointText(float value, GraphPointType graphPointType) {
        switch (graphPointType) {
            case INT:
                return String.valueOf((int) value);
            case INT_OR_FLOAT:
                // Example: 2.0 gives 20, and 20 % 10 is 0, so "2"; 2.5 gives 25 and prints "2.5";
                // 2.04 gives 20 and prints "2", since only the first decimal is checked. INT turns
                // 2.7 into "2", and FLOAT prints 2.0 as "2.0".
                int truncatedLabel = (int) (value * 10);
                boolean isRationalNumber = truncatedLabel%10==0;
                if (isRationalNumber) {
                    return  String.valueOf((int) value);
                } else {
                    return String.valueOf(value);
                }
            default:
                return String.valueOf(value);
        }
    }


    /**
     * Draws the grid, then joins each row's [x, y] to the next row's, so n rows give n-1 segments;
     * zero or one row leaves only the grid. Each row must hold at least two values.
     */
    public void plotLineGraph(float[][] graphPoints, PdfDocument.Page page, LineGraph lineGraph) throws Exception {
        drawGrid(page);
        for (int i = 0 ; i < graphPoints.length ; i++) {
            float x1 = graphPoints[i][0];
            float y1 = graphPoints[i][1];
            if (i+1 < graphPoints.length) {
                GraphPoint graphPoint1 = new GraphPoint(x1, y1);
                float x2 = graphPoints[i+1][0];
                float y2 = graphPoints[i+1][1];
                GraphPoint graphPoint2 = new GraphPoint(x2, y2);
                drawLine(graphPoint1, graphPoint2, page, lineGraph.lineColor, lineGraph.lineThickness);
            }
        }
    }

    /**
     * Draws a filled circle of the given radius in page points at a data value; it draws no grid
     * itself.
     */
    public void plotPoint(float x, float y, PdfDocument.Page page, float radius, int colorStrokeInt) throws Exception {
        Paint paintPoint = new Paint();
        paintPoint.setColor(colorStrokeInt);
        paintPoint.setStyle(Paint.Style.FILL);
        if (graphConfig.isyNegativeValuesOnTop()) {
            y = -y;
        }
        GraphPoint graphPointFromPageRef = getGraphPointFromPageRef(new GraphPoint(x, y));
        page.getCanvas().drawCircle(graphPointFromPageRef.getX(), graphPointFromPageRef.getY(), radius, paintPoint);
    }

    /**
     * Plots one dot per entry of gridBoundaries except the last, with x as seconds since the first
     * entry and y as get(1) divided by 300. A dot is joined to the previous one only when the
     * previous entry's get(0) plus get(1) equals this entry's get(0). With fewer than two entries
     * it returns before the grid is drawn.
     */
    public void plotRRIntervalsGraph(List<List<Integer>> gridBoundaries, PointAndLineGraph pointAndLineGraph, PdfDocument.Page page) throws Exception {
        if (gridBoundaries.size() < 2) {
            return;
        }
        float firstLabel = getRRseconds(gridBoundaries.get(0).get(0).intValue(), gridBoundaries.get(0).get(1).intValue());
        drawGrid(page);
        float xAxisValue;
        float yAxisValue;
        float[][] graphPoints = new float[gridBoundaries.size()-1][2];
        for (int i = 0; i < gridBoundaries.size()-1; i++) {
            // Subtracting the first entry's time puts the first dot at x = 0.
            xAxisValue = getRRseconds(gridBoundaries.get(i).get(0).intValue(), gridBoundaries.get(i).get(1).intValue()) - firstLabel;
            yAxisValue = gridBoundaries.get(i).get(1).intValue()/300f;
            graphPoints[i] = new float[]{xAxisValue, yAxisValue};
            plotPoint(xAxisValue, yAxisValue, page, pointAndLineGraph.pointCircleRadius, pointAndLineGraph.pointCircleColor);
            // Example: previous [100, 50] and current [150, 60] give 100 + 50 = 150, so the dots
            // are joined; a current [160, 60] would leave a gap.
            if (i > 0 && gridBoundaries.get(i-1).get(0).intValue() + gridBoundaries.get(i-1).get(1).intValue() == gridBoundaries.get(i).get(0).intValue()) {
                // Fresh GraphPoint objects built from the stored values, since drawLine may negate
                // the y of the points it receives.
                GraphPoint startPoint =  new GraphPoint(graphPoints[i-1][0], graphPoints[i-1][1]);
                GraphPoint endPoint =  new GraphPoint(xAxisValue, yAxisValue);
                drawLine(startPoint, endPoint, page, pointAndLineGraph.lineColor, pointAndLineGraph.lineThickness);
            }
        }
    }

    // Utility methods
    private GraphPoint getGraphPointFromPageRef(GraphPoint graphPoint) {
        // A value is scaled by units per point over scale factor into grid units, then by unitSize
        // into page points, and offset from the origin; y is subtracted because page y grows
        // downward. Example: x = 2 with 5 units per point, scale 1 and unitSize 5 lands 50 points
        // right of the origin.
        return new GraphPoint(
                graphCenterFromPageRef.getX() + ((graphPoint.getX() * (graphConfig.getxAxisUnitsPerPoint()/graphConfig.getxAxisScaleFactor())) * unitSize),
                graphCenterFromPageRef.getY() - ((graphPoint.getY() * (graphConfig.getyAxisUnitsPerPoint()/graphConfig.getyAxisScaleFactor())) * unitSize)
        );
    }

    private float getRRseconds(int rStartIndex, int rInterval) {
        // Uses start + interval / 2, the middle sample index, computed in float so an odd interval
        // keeps its half: start 100 and interval 51 give 125.5. The converter's result is divided
        // by 1000.
        return AtcDataUtil.getMilliSecondsFromRawEcgSampleIndex((float) (rStartIndex * 2 + rInterval) / 2) / 1000;
    }

    private void init() {
        // Padding is written into the config because drawGrid and the mapping read margins from
        // it.
        graphConfig.setLeftMargin(graphConfig.getLeftMargin() + GRAPH_PADDING);
        graphConfig.setTopMargin(graphConfig.getTopMargin() + GRAPH_PADDING);
        unitSize = graphConfig.getGraphScale();
        // Example: limit 10, scale 1 and 5 units per point give a grid 50 units wide.
        graphWidthByUnits = (graphConfig.getxAxisPointsLimit()/graphConfig.getxAxisScaleFactor()) * graphConfig.getxAxisUnitsPerPoint();
        graphHeightByUnits = (graphConfig.getyAxisPointsLimit()/graphConfig.getyAxisScaleFactor()) * graphConfig.getyAxisUnitsPerPoint();

        // Doubling makes room below the origin for values down to the negative limit.
        if (graphConfig.isEnableNegativeYAxis()) {
            graphHeightByUnits = graphHeightByUnits * 2;
        }

        graphWidthByPoints = graphWidthByUnits * unitSize;
        graphHeightByPoints = graphHeightByUnits * unitSize;

        // The origin sits at the bottom-left corner for positive-only y, and moves to the vertical
        // middle when negatives are enabled.
        graphCenterFromPageRef = new GraphPoint(graphConfig.getLeftMargin(), graphConfig.getTopMargin() + graphHeightByPoints);
        if (graphConfig.isEnableNegativeYAxis()) {
            graphCenterFromPageRef.setY(graphConfig.getTopMargin() + ((graphHeightByUnits/2) * unitSize));
        }

        paintGridLine = new Paint();
        paintGridLine.setAntiAlias(true);
        paintGridLine.setDither(true);
        paintGridLine.setColor(Color.RED);
        paintGridLine.setStyle(Paint.Style.STROKE);
        paintGridLine.setStrokeJoin(Paint.Join.ROUND);
        paintGridLine.setStrokeCap(Paint.Cap.ROUND);
        paintGridLine.setStrokeWidth(10);
    }


}
