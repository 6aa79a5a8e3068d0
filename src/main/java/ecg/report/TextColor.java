package ecg.report;

import com.tom_roush.harmony.awt.AWTColor;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;

import java.io.IOException;

/**
 * Sets the text fill color of a row and gives the free height of its cell.
 */
final class TextColor {
    private TextColor() {
    }

    /** Sets the fill color and returns the cell height minus the font's 8pt bounding-box height. */
    static float applyAndOffset(PDPageContentStream contentStream, AWTColor color, PdfReportCreator creator, PDFont font,
            float cellHeight) throws IOException {
        contentStream.setNonStrokingColor(color);
        return cellHeight - creator.getChartHeight(font);
    }
}
