/*
 * Declares an abstract base class that has no fields or methods of its own.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

public abstract class ControllerBase {

}
