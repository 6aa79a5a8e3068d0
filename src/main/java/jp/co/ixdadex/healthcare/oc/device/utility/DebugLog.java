package jp.co.ixdadex.healthcare.oc.device.utility;

import devicecomm.sdk.core.link.common.util.Logger;

/**
 * ログ出力クラス<br>
 * <br>
 *
 */
public class DebugLog extends Logger {
}
