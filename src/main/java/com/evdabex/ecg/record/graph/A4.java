/*
 * A4 page width and height in PDF points, portrait and landscape.
 */
package com.evdabex.ecg.record.graph;

public class A4 {
    public static final float PORTRAIT[] = {595f, 842f};
    public static final float LANDSCAPE[] = {842f, 595f};
}
