/*
 * An empty abstract class with no fields or methods of its own.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.adapter;

public abstract class ConsentItemBase {
}
