package app.ohq.parser;

/**
 * Single-bit flags at bits 0, 1, 2 and 5, and a two-bit mode at bits 3-4.
 */
public class StatusFlags {
    public int bit0;
    public int bit1;
    public int bit2;
    public int mode;
    public int bit5;

    /**
     * mode is the value shifted right by 3 and then masked. For 0x2C: bit2 = 1, mode = 1, bit5 =
     * 1.
     */
    public StatusFlags(int value) {
        bit0 = 1 & value >> 0;
        bit1 = 1 & value >> 1;
        bit2 = 1 & value >> 2;
        mode = 0b11 & value >> 3;
        bit5 = 1 & value >> 5;
    }

}
