package jp.co.ixdadex.healthcare.oc.device;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.constants.ErrorCode;

/**
 * OGSC共通エラーコード.
 * 
 */
public class OGSCErrorCode extends ErrorCode {
}
