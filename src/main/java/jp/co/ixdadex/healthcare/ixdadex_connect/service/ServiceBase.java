/*
 * Declares an empty abstract class that cannot be instantiated directly.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.service;

public abstract class ServiceBase {
}
