/*
 * Keeps an int whole plus its bit 9; for example, 0x0200 sets bit9.
 */
package app.ohq.parser;

public class ValueWithFlag {
    public int value = -1;
    public int bit9 = -1;

    public ValueWithFlag(int value) {
        this.value = value;
        this.bit9 = 1 & (value >> 9);
    }
}
