package jp.co.ixdadex.healthcare.ixdadex_connect.model;

/**
 * Splits a packed long into fields: bits 0-7 are the mode, 8-15 the detail, 16-23 reserved, and 24
 * and above the category.
 */
public class MeasurementMode {
    private long bits = 0;

    public MeasurementMode() {}

    public MeasurementMode(long bits) {
        this.bits = bits;
    }

    /**
     * True when any bit is shared, not only on equality. For example, mode 0x05 matches 0x04 and
     * also 0x01.
     */
    public boolean matchesMode(int modeOrdinal){
        return (modeOrdinal & this.getMode()) != 0;
    }

    public boolean matchesDetail(int detailOrdinal) {
        return (detailOrdinal & this.getDetail()) != 0;
    }

    public int getCategory() {
        return extractField(Field.CATEGORY);
    }

    public int getMode() {
        return extractField(Field.MODE);
    }
    public int getDetail() {
        return extractField(Field.DETAIL);
    }

    private int extractField(Field field) {
        // The unsigned shift keeps the high category bits from sign-extending. The int cast keeps
        // only the low 32 bits of the shifted field.
        return (int)((this.bits & field.mask) >>> field.shift);
    }

    private enum Field {

        CATEGORY(0xFFFFFFFFFF000000L, 24),
        RESERVE (0x00FF0000L, 16),
        DETAIL  (0x0000FF00L, 8),
        MODE    (0x000000FFL, 0);

        final long mask;
        final long shift;

         Field(long mask, long shift) {
            this.mask = mask;
            this.shift = shift;
        }
    }

    // Members the callers use under these names (fields under the called names where nothing else holds them).
    private int userNo;
    public int getUserNo() { return userNo; }
    // True when the bit at this position of the packed value is set.
    public boolean hasBit(int bit) { return (this.bits & (1L << bit)) != 0; }
}
