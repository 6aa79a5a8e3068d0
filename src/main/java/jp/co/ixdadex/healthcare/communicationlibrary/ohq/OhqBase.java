/*
 * Empty abstract base class; it declares no members or behavior.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

public abstract class OhqBase {
}
