/*
 * Declares an empty result-code class that has no fields or methods.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect;

public class ResultCode {
}
