/*
 * Holds an update-message definition: a code, an update state and a language-keyed message map,
 * and picks the message to display.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.configuration;

import java.util.HashMap;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;
import jp.co.ixdadex.healthcare.ixdadex_connect.utility.Utility;

/** AppUpdateMessageConfig.java
 * Definition file : List of update messages
 */
public class AppUpdateMessageConfig extends BaseConfig {
    /**
     * Set only through the public setAppUpdateState and read back as getUpdateType.
     */
    private int appUpdateState;

    /** Log tag */
    private static final String logTag3 = DebugLog.describeClass(AppUpdateMessageConfig.class);

    /** Message code */
    private int code;

    /** Messages */
    private HashMap messages;

    public int getCode() {

        return code;
    }

    public HashMap getMessages() {
        return messages;
    }

    /**
     * Starts from the s_version_error_message resource. It replaces that with the localized map
     * value only when the map is non-null and non-empty, so a null or empty map yields the
     * resource text.
     */
    public String getMessage() {

        String result = IxdadexConnectApplication.getContext().getString(R.string.s_version_error_message);

        if (this.messages != null && !this.messages.isEmpty()) {
            result = Utility.getLocalizedValue(this.messages);
        }

        return result;
    }

    void setCode(int code) {
        this.code = code;
    }

    void setMessages(HashMap messages) {
        this.messages = messages;
    }

    public int getUpdateType() {
        return appUpdateState;
    }

    public void setAppUpdateState(int appUpdateState) {
        this.appUpdateState = appUpdateState;
    }
}
