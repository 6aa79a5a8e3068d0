package status;

/**
 * Status sources registered by BigQueryTracker in StatusInfo.instances. Codes from
 * 0x10_00_00_00_00 to 0x1F_FF_FF_FF_FF that are not listed here collapse to NOT_DEFINED.
 */
public final class InstanceCode {
    private InstanceCode() {
    }

    public static final Long ORIGIN_ERROR = 0x10_00_00_00_00L;
    public static final Long USER_CLASS_1 = 0x11_00_00_00_00L;
    public static final Long USER_CLASS_2 = 0x12_00_00_00_00L;
    public static final Long USER_CLASS_3 = 0x13_00_00_00_00L;
    public static final Long USER_CLASS_4 = 0x14_00_00_00_00L;
    public static final Long USER_CLASS_5 = 0x15_00_00_00_00L;
    public static final Long USER_CLASS_6 = 0x16_00_00_00_00L;
    public static final Long USER_CLASS_7 = 0x17_00_00_00_00L;
    public static final Long USER_CLASS_8 = 0x18_00_00_00_00L;
    public static final Long NOT_DEFINED = 0x10_FF_FF_FF_FFL;
}
