/*
 * Declares an empty final class; it has only Java's default public constructor.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

public final class DevicesListLastBinding {
}
