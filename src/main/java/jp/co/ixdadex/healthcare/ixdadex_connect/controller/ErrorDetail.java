/*
 * Holds a numeric error code and its causing exception. Only the code is readable, and the
 * no-argument constructor leaves the code at 0.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.controller;

public class ErrorDetail {
    private long errorCode;
    private Exception cause;

    public ErrorDetail() {}

    public ErrorDetail(long errorCode, Exception cause) {
        this.errorCode = errorCode;
        this.cause = cause;
    }

    public long getErrorCode() {
        return this.errorCode;
    }
}
