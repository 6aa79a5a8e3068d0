package codes;

/**
 * Result codes OGSCWlpDevice compares with StatusInfo.getCode(). checkResultCode passes a WL
 * command's non-zero result byte on as its unsigned value (0xE8 through getResultErrorCode), so
 * the command result codes lie in 0..255; the code gives no value for any of them, so they are
 * distinct codes of that range. BLOCK_LENGTH_CHANGED is a transport status, outside that range.
 */
public final class ResultCode {
    private ResultCode() {
    }

    public static final long IGNORABLE_ERROR = 0xE1;
    public static final long IGNORABLE_STATUS = 0xE2;
    public static final long TERM_SINGLE_ACCESS = 0xE3;
    public static final long CLEARABLE_FIRST = 0xE9;
    public static final long CLEARABLE_SECOND = 0xEA;
    public static final long CLEARABLE_THIRD = 0xEB;
    public static final long CLEARABLE_FOURTH = 0xEC;
    public static final long CLEARABLE_FIFTH = 0xED;
    public static final long CLEARABLE_SIXTH = 0xEE;
    public static final long SETTING_REFLECT_ERROR = 0xE8;
    public static final long BLOCK_LENGTH_CHANGED = 0x200;
}
