package status;

/**
 * Status codes: the high 32 bits name where a status comes from, the low 32 bits hold the code
 * itself (StatusInfo.isZeroCode looks at the low half only).
 */
public final class StatusCode {
    private StatusCode() {
    }

    public static long compose(long code, int domain) {
        return code | (domain & 0xFFFFFFFFL);
    }
}
