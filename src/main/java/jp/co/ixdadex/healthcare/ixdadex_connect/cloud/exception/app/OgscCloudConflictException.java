/*
 * Exception for HTTP 409 that turns the server's reason string into a Reason constant and uses
 * that constant's name as the base class error code, so getMessage starts with, for example,
 * "Error: USER_ALREADY_EXISTS".
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app;

import android.text.TextUtils;

/**
 * Exception thrown for resource conflicts (status 409).
 */
public class OgscCloudConflictException extends OgscCloudAppException {

    public static enum Reason {
        ACL_ALREADY_EXISTS,
        BUCKET_ALREADY_EXISTS,
        OBJECT_VERSION_IS_STALE,
        OBJECT_ALREADY_EXISTS,
        USER_ALREADY_EXISTS,
        INVALID_STATUS,
        GROUP_ALREADY_EXISTS,
        __UNKNOWN__
    }

    /**
     * Instantiates a new Conflict exception
     *
     * @param reason
     */
    public OgscCloudConflictException(final String reason, final String responseObject) {
        // parseReason runs twice because super must come first; both calls give the same constant
        // for the same string.
        super(parseReason(reason).toString(), null, 409, responseObject);
        this.reason = parseReason(reason);
    }

    /**
     * valueOf needs an exact, case-sensitive name, so "user_already_exists", an empty string or
     * null all give __UNKNOWN__.
     */
    private static Reason parseReason(final String reason) {
        if (!TextUtils.isEmpty(reason)) {
            try {
                return Reason.valueOf(reason);
            } catch (Exception e) {
                // ignore
            }
        }
        return Reason.__UNKNOWN__;
    }

    private Reason reason;
}
