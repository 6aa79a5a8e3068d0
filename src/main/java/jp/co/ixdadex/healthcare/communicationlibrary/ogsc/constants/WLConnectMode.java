package jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constants;

/**
 * WL connect modes of the OGSC library; OGSCWLConnectMode re-exports them. None is read by the
 * code.
 */
public class WLConnectMode {
}
