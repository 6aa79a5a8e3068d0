package app.ohq.parser;

/**
 * This class contains various flags regarding extended record
 */
public class HeaderFlags {
    public int bit0;
    public int bit1;
    public int bit2;
    public int bit3;
    public int bit4;

    /**
     * Keeps bits 0-4 only. For 0x16: bit1 = 1, bit2 = 1, bit4 = 1.
     */
    public HeaderFlags(int value) {
        bit0 = 1 & value >> 0;
        bit1 = 1 & value >> 1;
        bit2 = 1 & value >> 2;
        bit3 = 1 & value >> 3;
        bit4 = 1 & value >> 4;
    }

}
