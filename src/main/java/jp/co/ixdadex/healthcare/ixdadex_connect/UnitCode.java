/*
 * Declares an empty UnitCode class holding no fields or methods.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect;

public class UnitCode {
}
