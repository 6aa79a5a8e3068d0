/*
 * Checked exception for failed cloud calls that keeps the HTTP status code, the response body and
 * a short error code, and builds a multi-line message from them. The protected constructor uses
 * the caller's message as the error code. The public one derives the code from the status and sets
 * a status-and-body description. getMessage adds each optional part only when it is non-empty.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.cloud.exception;

import android.text.TextUtils;

/**
 * Exception thrown in case of general execution error.
 */
public class OgscCloudExecutionException extends Exception {
    /**
     * This stays -1 when the no-argument constructor is used.
     */
    private int statusCode = -1;
    private String responseBody = null;

    private String errorCode = null;

    private String exceptionName = null;

    private String description = null;

    protected OgscCloudExecutionException() {
    }

    protected OgscCloudExecutionException(String detailMessage, Throwable throwable,
                                       int statusCode, String responseBody) {
        super(detailMessage, throwable);
        this.errorCode = detailMessage;
        this.statusCode = statusCode;
        this.responseBody = responseBody;
    }

    /**
     * Example: status 500 with body "oops" gives error code "bad_http_status_code(500)" and
     * description "Status: 500\nBody: oops". super is not given a message, so only getMessage
     * produces text.
     */
    public OgscCloudExecutionException(int statusCode, String responseBody) {
        StringBuffer message = new StringBuffer();
        message.append("Status: " + statusCode).append("\n").append("Body: ").append(responseBody);
        this.statusCode = statusCode;
        this.responseBody = responseBody;
        this.errorCode = "bad_http_status_code(" + statusCode + ")";
        this.description = message.toString();
    }

    public String getResponseBody() {
        return responseBody;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String getMessage() {
        StringBuffer sb = new StringBuffer();
        sb.append("Error: ");
        sb.append(errorCode);

        if (!TextUtils.isEmpty(description)) {
            sb.append("\n");
            sb.append("Error Description: ");
            sb.append(description);
        }

        if (!TextUtils.isEmpty(exceptionName)) {
            sb.append("\n");
            sb.append("Exception: ");
            sb.append(exceptionName);
        }

        // The status line is printed only when there is a body, so a status with an empty body
        // does not show.
        if (!TextUtils.isEmpty(responseBody)) {
            sb.append("\n");
            sb.append("HTTP Response Status: ");
            sb.append(statusCode);
            sb.append("\n");
            sb.append("HTTP Response Body: ");
            sb.append(responseBody);
        }

        return sb.toString();
    }

}
