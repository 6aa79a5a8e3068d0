/*
 * Empty final class; it holds no views and defines nothing.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

public final class InformationInputAreaViewBinding {
}
