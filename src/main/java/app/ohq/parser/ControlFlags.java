package app.ohq.parser;

/**
 * These flags indicate whether certain blocks will be present in the resulting structure.
 */
public class ControlFlags {
    public int raw;
    public int bit0;
    public int bit1;
    public int bit2;
    public int bit3;
    public int bit4;

    /**
     * raw keeps the low 8 bits. Bits 5-7 are available only through raw.
     */
    public ControlFlags(int value) {
        raw = value & 0xff;
        bit0 = 1 & value >> 0;
        bit1 = 1 & value >> 1;
        bit2 = 1 & value >> 2;
        bit3 = 1 & value >> 3;
        bit4 = 1 & value >> 4;
    }
}
