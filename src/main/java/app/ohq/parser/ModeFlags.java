/*
 * Splits a byte into raw, 0/1 flags for bits 0-4 and a two-bit mode from bits 6-7; bit5 is not
 * kept. For example, 0xC5 gives mode 3 with bit0 and bit2 set.
 */
package app.ohq.parser;

/**
 * This class contains various flags
 */
public class ModeFlags {
    public int raw;
    public int bit0;
    public int bit1;
    public int bit2;
    public int bit3;
    public int bit4;
    public int mode;

    public ModeFlags(int value) {
        raw = value & 0xFF;
        bit0 = 1 & value >> 0;
        bit1 = 1 & value >> 1;
        bit2 = 1 & value >> 2;
        bit3 = 1 & value >> 3;
        bit4 = 1 & value >> 4;
        mode = 0x3 & value >> 6;
    }
}
