/*
 * Declares an empty final binding class with no fields or methods.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.databinding;

public final class CloudChangeUsernameBinding {
}
