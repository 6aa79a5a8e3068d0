package jp.co.ixdadex.healthcare.ixdadex_connect;

/**
 * Holds a result code, a detail description and a success flag.
 */
public class ResultInfo {
    /** Numeric result code. */
    private int resultCode;
    /** Description of the outcome. */
    private String detailInfo;
    /** Success flag, set separately from the result code. */
    private boolean success = false;

    /**
     * Creates a result with the given code and detail string.
     *
     * @param resultStatus numeric result code
     * @param description  description of the outcome
     */
    public ResultInfo(int resultStatus, String description) {
        // success is not derived from resultStatus. It stays false, whatever the code, until
        // setSuccess(true) is called.
        this.resultCode = resultStatus;
        this.detailInfo = description;
    }

    /**
     * Returns the description of the outcome.
     *
     * @return detail string
     */
    public String getDetailInfo() {
        return detailInfo;
    }

    /**
     * Returns the success flag.
     *
     * @return true for success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Returns the numeric result code.
     *
     * @return result code
     */
    public int getResultCode() {
        return resultCode;
    }

    /**
     * Sets the description of the outcome.
     *
     * @param detailInfo detail string
     */
    public void setDetailInfo(String detailInfo) {
        this.detailInfo = detailInfo;
    }

    /**
     * Sets the success flag.
     *
     * @param success true for success
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Sets the numeric result code.
     *
     * @param resultCode code value
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Returns a compact log-friendly representation.
     *
     * @return formatted string with result code and detail info
     */
    @Override
    public String toString() {
        // A null detailInfo prints as "null" rather than throwing.
        return "ResultInfo:mResultCode = " + this.resultCode + ", mDetailInfo = " + this.detailInfo;
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private int compareResult;
    public int getCompareResult() { return compareResult; }
    /** The detail info, under the name most callers use: a transfer's hex reason, or the settings it transferred. */
    public String getDetail() { return detailInfo; }
    private int error;
    public int getError() { return error; }
    private int errorDetail;
    public int getErrorDetail() { return errorDetail; }
    private int errorInfo;
    public int getErrorInfo() { return errorInfo; }
    private String errorMessage;
    public String getErrorMessage() { return errorMessage; }
    private String exceptionName;
    public String getExceptionName() { return exceptionName; }
    private String message;
    public String getMessage() { return message; }
    private int responseCode;
    public int getResponseCode() { return responseCode; }
    private int resultData;
    public int getResultData() { return resultData; }
    public void setDetail(String detail) { this.detailInfo = detail; }
}
