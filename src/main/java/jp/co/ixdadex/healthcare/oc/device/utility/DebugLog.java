package jp.co.ixdadex.healthcare.oc.device.utility;

import sdk.device.core.common.base.util.Logger;

/**
 * ログ出力クラス<br>
 * <br>
 *
 */
public class DebugLog extends Logger {
}
