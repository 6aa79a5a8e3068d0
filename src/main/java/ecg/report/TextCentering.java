package ecg.report;

import com.tom_roush.pdfbox.pdmodel.font.PDFont;

import java.io.IOException;

/**
 * Horizontal start of a text centred in a cell.
 */
final class TextCentering {
    private TextCentering() {
    }

    /** Returns cellX + (cellWidth - text width) / divisor. */
    static float centerX(PdfReportCreator creator, String text, PDFont font, float fontSize, float cellWidth,
            float divisor, float cellX) throws IOException {
        return cellX + (cellWidth - creator.measureText(text, font, fontSize)) / divisor;
    }
}
