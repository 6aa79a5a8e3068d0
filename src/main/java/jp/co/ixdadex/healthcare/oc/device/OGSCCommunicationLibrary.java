package jp.co.ixdadex.healthcare.oc.device;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.CommunicationLibrary;

/**
 * 通信ライブラリ(OGSC)機能を提供するクラス.
 * 
 */
public class OGSCCommunicationLibrary extends CommunicationLibrary {
}
