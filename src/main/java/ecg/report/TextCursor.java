package ecg.report;

import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;

import java.io.IOException;

/**
 * Moves the text position of a new text object to a row.
 */
final class TextCursor {
    private TextCursor() {
    }

    /** Places the baseline at rowTop - ascent + offset, starting at x. */
    static void moveTo(PdfReportCreator creator, PDFont font, float fontSize, float rowTop, float offset,
            PDPageContentStream contentStream, float x) throws IOException {
        contentStream.newLineAtOffset(x, rowTop - creator.getFontAscent(font, fontSize) + offset);
    }
}
