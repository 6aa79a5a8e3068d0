package cloud;

/**
 * Status codes of the cloud communication that Utility.getResultInfo maps onto the app error
 * codes 950 to 961 (SystemErrorCode.hexToErrorCode gives 8001 to 8012 for the same values).
 */
public final class CloudErrorCodes {
    public static final Long code950 = 0x0000003000000001L;
    public static final Long code951 = 0x0000003000000002L;
    public static final Long code952 = 0x0000003000000003L;
    public static final Long code953 = 0x0000003000000004L;
    public static final Long code954 = 0x0000003000000005L;
    public static final Long code955 = 0x0000003000000006L;
    public static final Long code956 = 0x0000003000000007L;
    public static final Long code957 = 0x0000003000000008L;
    public static final Long code958 = 0x0000003000000009L;
    public static final Long code959 = 0x000000300000000AL;
    public static final Long code960 = 0x000000300000000BL;
    public static final Long code961 = 0x000000300000000CL;

    private CloudErrorCodes() {
    }
}
