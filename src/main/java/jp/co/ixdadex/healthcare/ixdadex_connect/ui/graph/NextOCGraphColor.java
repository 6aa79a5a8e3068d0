/*
 * Declares an empty public class with no fields or methods.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.graph;

public class NextOCGraphColor {
}
