/*
 * Page sizes in PDF points, width then height, for US Letter paper.
 */
package com.evdabex.ecg.record.graph;

public class Letter {

  public static final float[] PORTRAIT = {612, 792}; // 8.5 x 11
  public static final float[] LANDSCAPE = {792, 612}; // 11 x 8.5
}
