package ecg;

/**
 * Error of a PDF report save, identified by its code (logged as 16 hex digits).
 */
public class PdfErrorInfo {
    private final long code;

    public PdfErrorInfo(long code) {
        this.code = code;
    }

    public long getCode() {
        return code;
    }
}
