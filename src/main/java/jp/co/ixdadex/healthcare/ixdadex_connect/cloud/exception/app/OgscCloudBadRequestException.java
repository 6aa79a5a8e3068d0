package jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception.app;

import android.text.TextUtils;

/**
 * Bad request exception (status 400). Request is invalid.
 */
public class OgscCloudBadRequestException extends OgscCloudAppException {

    /**
     * The possible reason for the bad request exception
     */
    public static enum Reason {
        /**
         * Names must match the server's reason string exactly, because valueOf is case-sensitive.
         */
        INVALID_JSON,
        INVALID_BUCKET,
        QUERY_NOT_SUPPORTED,
        INVALID_INPUT_DATA,
        INVALID_ACCOUNT_STATUS,
        PASSWORD_TOO_SHORT,
        __UNKNOWN__
    }

    /**
     * Instantiates a new bad Request Exception exception
     *
     * @param reason
     */
    public OgscCloudBadRequestException(final String reason,
            final String responseObject) {
        // parseReason runs twice because the superclass call must come first; both calls yield the
        // same constant.
        super(parseReason(reason).toString(), null, 400, responseObject);
        this.reason = parseReason(reason);
    }

    /**
     * Null, empty and unrecognised reasons all become __UNKNOWN__, so construction never fails on
     * the reason. For example, "invalid_json" maps to __UNKNOWN__.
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
