/*
 * Splits an int into 0/1 flags for bits 0-3 and 6, dropping bits 4, 5 and everything above 6;
 * VariableRecord builds it from a two-byte field.
 */
package app.ohq.parser;

public class ControlFlags5 {
    public int bit0 = -1;
    public int bit1 = -1;
    public int bit2 = -1;
    public int bit3 = -1;
    public int bit6 = -1;

    public ControlFlags5(int value) {
        this.bit0 = 1 & value >> 0;
        this.bit1 = 1 & value >> 1;
        this.bit2 = 1 & value >> 2;
        this.bit3 = 1 & value >> 3;
        this.bit6 = 1 & value >> 6;
    }
}
