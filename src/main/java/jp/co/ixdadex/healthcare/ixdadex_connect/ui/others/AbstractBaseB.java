/*
 * Empty abstract class with no members or behaviour of its own.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui.others;

public abstract class AbstractBaseB {}
