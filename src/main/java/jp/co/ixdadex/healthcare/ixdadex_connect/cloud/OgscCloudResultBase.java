/*
 * Empty abstract base class; it declares no fields or methods for subclasses to inherit.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.cloud;

public abstract class OgscCloudResultBase {
}
