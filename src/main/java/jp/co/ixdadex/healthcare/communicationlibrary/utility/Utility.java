package jp.co.ixdadex.healthcare.communicationlibrary.utility;

/**
 * Helpers of the communication library.
 */
public final class Utility {
    private Utility() {
    }

    /**
     * SBCC check of one block against the product-index mask (OgscMemoryMapAnalyzer.checkSbccBlocks).
     * Algorithm inferred (the code calls it but defines none): the last byte of the block is the
     * check code, the low byte of the sum of the preceding bytes each XORed with the mask byte at
     * its position (the mask repeating).
     */
    public static boolean checkSBCC(short[] mask, short[] block, int size) {
        if (mask == null || mask.length == 0 || block == null || size < 2 || size > block.length) {
            return false;
        }
        int code = 0;
        for (int i = 0; i < size - 1; i++) {
            code += (block[i] ^ mask[i % mask.length]) & 0xFF;
        }
        return (code & 0xFF) == (block[size - 1] & 0xFF);
    }
}
