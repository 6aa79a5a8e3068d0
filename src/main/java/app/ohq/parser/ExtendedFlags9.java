/*
 * Keeps the low eight bits of an int as raw and also as eight 0/1 fields; FlagRecord2 uses these
 * to decide which optional fields follow.
 */
package app.ohq.parser;

/**
 * The raw flag byte and its eight single-bit flags.
 */
public class ExtendedFlags9 {
    public int raw;
    public int bit0;
    public int bit1;
    public int bit2;
    public int bit3;
    public int bit4;
    public int bit5;
    public int bit6;
    public int bit7;

    public ExtendedFlags9(int value) {
        raw = value & 0xFF;
        bit0 = 1 & value >> 0;
        bit1 = 1 & value >> 1;
        bit2 = 1 & value >> 2;
        bit3 = 1 & value >> 3;
        bit4 = 1 & value >> 4;
        bit5 = 1 & value >> 5;
        bit6 = 1 & value >> 6;
        bit7 = 1 & value >> 7;
    }
}
