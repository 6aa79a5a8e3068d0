/*
 * Holds the color and stroke thickness used to draw a line graph.
 */
package com.evdabex.ecg.record.graph;

public class LineGraph {

  int lineColor;
  float lineThickness;

  public LineGraph(int lineColor, float lineThickness){
    this.lineColor = lineColor;
    this.lineThickness = lineThickness;
  }
}
