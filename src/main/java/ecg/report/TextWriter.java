package ecg.report;

import com.tom_roush.harmony.awt.AWTColor;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDFont;

import java.io.IOException;

/**
 * Shows a text and opens the next text object with the same font and color.
 */
final class TextWriter {
    private TextWriter() {
    }

    static void showAndRestart(PDPageContentStream contentStream, String text, PDFont font, float fontSize,
            AWTColor color) throws IOException {
        contentStream.showText(text);
        contentStream.endText();
        contentStream.beginText();
        contentStream.setFont(font, fontSize);
        contentStream.setNonStrokingColor(color);
    }
}
