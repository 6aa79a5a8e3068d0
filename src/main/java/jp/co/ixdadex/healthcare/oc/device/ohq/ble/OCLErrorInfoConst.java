package jp.co.ixdadex.healthcare.oc.device.ohq.ble;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.error.ErrorInfoConst;

/**
 * エラー情報定義クラス<br>
 * <br>
 *
 */
public class OCLErrorInfoConst extends ErrorInfoConst {

}
