package ecg.report;

import com.tom_roush.pdfbox.pdmodel.font.PDFont;

/**
 * Vertical offset that centres a text row in its cell; it is added to "row top - ascent", so it is
 * negative (downwards).
 */
final class BaselineOffset {
    private BaselineOffset() {
    }

    /** Returns -(freeHeight / divisor), freeHeight being the cell height left over by the text. */
    static float compute(PdfReportCreator creator, PDFont font, float fontSize, float freeHeight, float divisor) {
        return -(freeHeight / divisor);
    }
}
