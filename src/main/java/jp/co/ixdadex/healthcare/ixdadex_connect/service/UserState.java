package jp.co.ixdadex.healthcare.ixdadex_connect.service;

import java.io.Serializable;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

/**
 * Serializable holder of a status and a code. Both are 0 until set.
 */
public class UserState implements Serializable {
    private static final String logTag = DebugLog.describeClass(UserState.class);

    private int status;
    private int code;

    /**
     * <p>
     * get status value
     * </p>
     *
     * @return status value
     */
    public int getStatus() {
        return status;
    }

    /**
     * <p>
     * Get code value
     * </p>
     *
     * @return code value
     */
    public int getCode() {
        return code;
    }

    /**
     * <p>
     * Set status value
     * </p>
     *
     * @param status status value
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * <p>
     * Set code value
     * </p>
     *
     * @param code code value
     */
    public void setCode(int code) {
        this.code = code;
    }
}
