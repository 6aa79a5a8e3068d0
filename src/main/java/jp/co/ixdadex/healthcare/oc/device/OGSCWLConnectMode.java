/*
 * Empty subclass exposing the library WLConnectMode under this package.
 */
package jp.co.ixdadex.healthcare.oc.device;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constants.WLConnectMode;

public class OGSCWLConnectMode extends WLConnectMode {
}
