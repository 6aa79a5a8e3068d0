package support;

/**
 * Check codes over byte blocks: the 16-bit checks of the memory-map sub-blocks
 * (OgscMemoryMapAnalyzer.checkData, flags 1-4) and the CRC the device returns for the written
 * parameter commands (OGSCWlpDevice, compared by SysCommand.verifyCRC).
 * The algorithms are inferred (the code names them but defines none): A is the 16-bit sum of the
 * bytes, B and calculate are CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF).
 */
public final class Checksum {
    private Checksum() {
    }

    /** 16-bit sum of the unsigned bytes. */
    public static int calculateChecksumA(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            sum += b & 0xFF;
        }
        return sum & 0xFFFF;
    }

    /** CRC-16/CCITT of the bytes. */
    public static int calculateChecksumB(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    /** CRC of the joined command data, as the device reports it for the written parameters. */
    public static int calculate(byte[] data) {
        return calculateChecksumB(data);
    }
}
