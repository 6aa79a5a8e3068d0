package app.ohq.parser;

/**
 * Six single-bit flags taken from the lowest bits of a value.
 */
public class BitFlags6 {
    public int bit0;
    public int bit1;
    public int bit2;
    public int bit3;
    public int bit4;
    public int bit5;

    /**
     * Bit n is (value >> n) & 1, because >> binds tighter than &. For 0x25: bit0 = 1, bit2 = 1,
     * bit5 = 1.
     */
    public BitFlags6(int value) {
        bit0 = 1 & value >> 0;
        bit1 = 1 & value >> 1;
        bit2 = 1 & value >> 2;
        bit3 = 1 & value >> 3;
        bit4 = 1 & value >> 4;
        bit5 = 1 & value >> 5;
    }

}
