package app.ohq.parser;

/**
 * Five single-bit flags indicating the presence of optional fields.
 */
public class Flags5 {
    public int bit0;
    public int bit1;
    public int bit2;
    public int bit3;
    public int bit4;

    /**
     * Keeps bits 0-4; higher bits are dropped.
     */
    public Flags5(int value) {
        bit0 = 1 & value >> 0;
        bit1 = 1 & value >> 1;
        bit2 = 1 & value >> 2;
        bit3 = 1 & value >> 3;
        bit4 = 1 & value >> 4;
    }
}
