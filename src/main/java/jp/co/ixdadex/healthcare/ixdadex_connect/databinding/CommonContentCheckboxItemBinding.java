/*
 * Declares an empty final class holding no state and no behavior.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

public final class CommonContentCheckboxItemBinding {}
