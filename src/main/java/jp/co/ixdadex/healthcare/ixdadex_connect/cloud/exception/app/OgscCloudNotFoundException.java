/*
 * Exception for HTTP 404 that maps the server's reason string onto a Reason constant, whose name
 * becomes the error code shown by getMessage. A null or unrecognised reason still builds the
 * exception, with __UNKNOWN__ as its code.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app;

import android.text.TextUtils;

/**
 * Not found exception (status code 404).
 */
public class OgscCloudNotFoundException extends OgscCloudAppException {

    public static enum Reason {
        ACL_NOT_FOUND,
        BUCKET_NOT_FOUND,
        OBJECT_NOT_FOUND,
        USER_NOT_FOUND,
        GROUP_NOT_FOUND,
        PUBLICATION_NOT_FOUND,
        OBJECT_BODY_NOT_FOUND,
        APP_NOT_FOUND,
        USER_ADDRESS_NOT_FOUND,
        TOPIC_NOT_FOUND,
        FILTER_NOT_FOUND,
        PUSH_SUBSCRIPTION_NOT_FOUND,
        __UNKNOWN__
    }

    /**
     * Instantiates a new Not found exception
     *
     * @param reason
     * @param response
     */
    public OgscCloudNotFoundException(final String reason, final String response) {
        // The same lookup is done twice because the superclass constructor must run before the
        // field can be set.
        super(parseReason(reason).toString(), null, 404, response);
        this.reason = parseReason(reason);
    }

    /**
     * Only exact, case-sensitive constant names match; "OBJECT_NOT_FOUND" maps to
     * OBJECT_NOT_FOUND, while "object_not_found" maps to __UNKNOWN__.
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
