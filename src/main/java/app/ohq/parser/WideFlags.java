/*
 * Bits 12-15 appear only in raw, and anything above bit 15 is masked off. ExtendedRecordB builds
 * this from a two-byte field. For example, 0x0801 sets bit0 and bit11.
 */
package app.ohq.parser;

/**
 * The raw 16-bit value and its single-bit flags 0-11.
 */
public class WideFlags {
    public int raw;
    public int bit0;
    public int bit1;
    public int bit2;
    public int bit3;
    public int bit4;
    public int bit5;
    public int bit6;
    public int bit7;
    public int bit8;
    public int bit9;
    public int bit10;
    public int bit11;

    public WideFlags(int value) {
        raw = 0xffff & value;
        bit0 = 1 & value >> 0;
        bit1 = 1 & value >> 1;
        bit2 = 1 & value >> 2;
        bit3 = 1 & value >> 3;
        bit4 = 1 & value >> 4;
        bit5 = 1 & value >> 5;
        bit6 = 1 & value >> 6;
        bit7 = 1 & value >> 7;
        bit8 = 1 & value >> 8;
        bit9 = 1 & value >> 9;
        bit10 = 1 & value >> 10;
        bit11 = 1 & value >> 11;
    }

}
