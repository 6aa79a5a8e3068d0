/*
 * Declares an empty abstract base class with no members of its own.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.ui;

public abstract class AbstractUiScreen {}
