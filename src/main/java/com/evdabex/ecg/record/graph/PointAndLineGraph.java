/*
 * Holds the style of a graph drawn as circles at its points joined by lines: circle color and
 * radius, plus line color and thickness.
 */
package com.evdabex.ecg.record.graph;

public class PointAndLineGraph {

  int pointCircleColor;
  float pointCircleRadius;
  int lineColor;
  float lineThickness;

  public PointAndLineGraph(int pointCircleColor, float pointCircleRadius, int lineColor, float lineThickness){
    this.pointCircleColor = pointCircleColor;
    this.pointCircleRadius = pointCircleRadius;
    this.lineColor = lineColor;
    this.lineThickness = lineThickness;
  }

}
