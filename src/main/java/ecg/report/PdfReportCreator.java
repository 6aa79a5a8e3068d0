/*
 * Builds one-page A4 ECG report PDFs with pdfbox-android, one file for each entry of the result
 * bundles, and reports the outcome through the EcgEventNotifier singleton. createPdf first checks
 * the destination directory and its free space. For each entry it then picks a record bundle,
 * derives the file name and sampling frequency, builds a single-page document, loads a TrueType
 * font from the app assets and passes one content stream to drawPageBody, drawGrid and
 * drawWaveform in that order, so later drawing paints over earlier drawing. drawPageBody calls the
 * other section painters, and every section reads its values from numbered keys of the same record
 * bundle. Positions are fixed in PDF points with the origin at the bottom left, and measureText,
 * getFontAscent and getChartHeight turn font metrics into the offsets that place text after other
 * text.
 */
package ecg.report;

import lanvonix.EcgEventNotifier;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.tom_roush.fontbox.ttf.TTFParser;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSFloat;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSNumber;

import res.ColorRes;
import res.StringRes;

import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import com.tom_roush.pdfbox.pdmodel.font.PDFont;
import com.tom_roush.pdfbox.pdmodel.font.PDFontDescriptor;
import com.tom_roush.pdfbox.pdmodel.font.PDType0Font;

import ecg.PdfErrorInfo;
import ecg.PdfListener;

import com.tom_roush.harmony.awt.AWTColor;

import androidx.core.content.ContextCompat;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import com.tom_roush.pdfbox.io.MemoryUsageSetting;

import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;

/**
 * Creates the ECG report PDF files.
 */
public final class PdfReportCreator {

    /**
     * Holds the lazily created shared creator. getInstance only assigns it while it is null, so
     * whatever object is stored here first is the one every later call returns.
     */
    public static PdfReportCreator instance;

    /** The shared creator, made on first use. */
    public static synchronized PdfReportCreator getInstance() {
        // Because the method is synchronized, two threads making the first call at the same time
        // still end up with a single instance.
        if (instance == null) {
            instance = new PdfReportCreator();
        }
        return instance;
    }

    /**
     * createPdf with its outcome delivered to {@code listener} on the notifier's thread: the form
     * the ECG record screens call.
     */
    public final void createPdf(Context context, String sourcePath, Bundle[] resultData, String username, String[] userNo,
            Bundle[] intents, String destPath, PdfListener listener) {
        // The listener is stored on the shared notifier and its handler is started before any work
        // begins, so both are in place before the main overload makes its first notifySavePdfError
        // or notifySavePdfSuccess call. The batch then runs synchronously on the calling thread,
        // so this method returns only after every file has been tried.
        EcgEventNotifier notifier = EcgEventNotifier.getInstance();
        notifier.pdfListener = listener;
        notifier.startHandler();
        createPdf(context, sourcePath, resultData, username, userNo, intents, destPath);
    }
    /**
     * This is the platform line separator. Each occurrence in user-entered text (name, free-text
     * lines, comment) is replaced by a space before drawing, so the value stays on one line.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    // Waveform amplitude scale, indexed by the "1086" setting
    public static final float[] GAIN_SCALES = {1.0F, 0.5F, 1.0F, 2.0F};

    // Closes the given resource, if any, ignoring a failure to close
    private static void closeQuietly(Closeable closeable) {
        // A null argument is allowed because createPdf's finally block closes resources that may
        // never have been opened when an earlier step threw.
        if (closeable == null) {
            return;
        }
        // Every exception from close is swallowed, so a failure to close one resource cannot stop
        // the later closeQuietly calls in the same finally block.
        try {
            closeable.close();
        } catch (Exception e) {
            DebugLog.eLogKind kind = DebugLog.eLogKind.S;
        }
    }

    /**
     * Returns the width in points of text at fontSize, without the page-wide character spacing.
     * The text is encoded with the font, and codes are read back one at a time so that each
     * multi-byte code of a Type 0 font counts once. Glyph widths are in thousandths of the font
     * size: widths summing to 1500 at 8 pt give 1500 / 1000 × 8 = 12 pt. encode fails on a
     * character the font lacks, which is why free text goes through sanitizeText before it is
     * measured or shown.
     */
    public final float measureText(String text, PDFont font, float fontSize) throws IOException {
        byte[] encoded = font.encode(text);
        ByteArrayInputStream in = new ByteArrayInputStream(encoded);
        float width = 0.0F;
        // available() on a ByteArrayInputStream is the exact number of unread bytes, so the loop
        // ends once readCode has consumed every encoded code.
        while (in.available() > 0) {
            width += font.getWidth(font.readCode(in));
        }
        return width / 1000.0F * fontSize;
    }

    // Height of the font bounding box [x1, y1, x2, y2], scaled to 8pt
    public final float getChartHeight(PDFont font) {
        PDFontDescriptor fd = font.getFontDescriptor();
        // With no descriptor, or with no FontBBox entry below, the result is 0. Callers that
        // subtract it from the 11.338583 pt cell height then pass the full cell height on.
        if (fd == null) {
            return 0.0F;
        }
        COSArray bboxArray = fd.getCOSObject().getCOSArray(COSName.FONT_BBOX);
        PDRectangle bbox;
        if (bboxArray != null) {
            bbox = new PDRectangle(bboxArray);
        } else {
            bbox = null;
        }
        if (bbox == null) {
            return 0.0F;
        }
        // Entries 3 and 1 are the top and bottom of the box in glyph units. A box from -200 to 900
        // gives (900 + 200) / 1000 × 8 = 8.8 pt, and that value is the same whatever font size the
        // caller draws with.
        return (((COSNumber) bbox.getCOSArray().getObject(3)).floatValue() - ((COSNumber) bbox.getCOSArray().getObject(1)).floatValue())
                / 1000.0F * 8.0F;
    }

    /**
     * Returns the distance in points from the baseline to the font's ascent line at fontSize, or 0
     * for a null font or a font without a descriptor. Callers subtract it from a row's top y so
     * the tops of the glyphs sit on that y: an ascent of 880 at 16 pt is 14.08 pt, so the title
     * with top 805.03937 gets its baseline at about 790.96.
     */
    public final float getFontAscent(PDFont font, float fontSize) {
        if (font == null) {
            return 0.0F;
        }
        PDFontDescriptor fd = font.getFontDescriptor();
        if (fd == null) {
            return 0.0F;
        }
        return fd.getCOSObject().getFloat(COSName.ASCENT) / 1000.0F * fontSize;
    }

    // Replaces every character the font cannot encode with a space
    public final String sanitizeText(PDFont font, String text) {
        // Works one code point at a time. A high surrogate followed by a low surrogate is tested
        // as one two-char string, and every other char is tested alone. A piece is kept if
        // font.encode accepts it and is replaced by one space otherwise. An unencodable pair
        // therefore shrinks the string by one char: "a" plus an emoji pair the font lacks becomes
        // "a ". The later length cuts count the chars of this result.
        StringBuilder safeText = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            int next = i + 1;
            String stringCharAt = text.substring(i, next);
            // The length check keeps a high surrogate in the last position from reading past the
            // end; such a surrogate is then tested on its own.
            if (Character.isHighSurrogate(stringCharAt.charAt(0)) && text.length() > next) {
                String surrogate = text.substring(next, i + 2);
                if (Character.isLowSurrogate(surrogate.charAt(0))) {
                    stringCharAt = stringCharAt + surrogate;
                    // Setting i to the low surrogate's index lets the loop's i++ step past it, so
                    // the pair is not tested a second time.
                    i = next;
                }
            }
            // Any exception from encode counts as unencodable; the encoded bytes are thrown away
            // because only success matters here.
            try {
                font.encode(stringCharAt);
                safeText.append(stringCharAt);
            } catch (Exception e) {
                safeText.append(" ");
            }
        }
        return safeText.toString();
    }

    /**
     * Create PDF file.
     *
     * @param context    context
     * @param sourcePath asset path of the font file
     * @param resultData result data
     * @param username   user name
     * @param userNo     user numbers
     * @param intents    input data
     * @param destPath   dest path
     */
    public final void createPdf(Context context, String sourcePath, Bundle[] resultData, String username, String[] userNo,
            Bundle[] intents, String destPath) {
        // Both directory failures, and a SecurityException raised while checking the directory,
        // are reported with error code 259 and return before any document is built.
        try {
            // Create destination directory if it does not exist
            File dir = new File(destPath);
            // mkdirs is tried only when the path does not exist yet. A false result means the
            // directory could not be made, and the method stops here.
            if (!dir.exists() && !dir.mkdirs()) {
                DebugLog.debugInMethod("[EcgLib]", "i", DebugLog.eLogKind.M, "[creatorPDF]error no make dir path:" + destPath);
                PdfErrorInfo errorInfo = new PdfErrorInfo(259L);
                EcgEventNotifier.getInstance().notifySavePdfError(destPath, errorInfo);
                return;
            }
            // An existing directory that cannot be written fails here, before any drawing work,
            // rather than later when the document is saved.
            if (!dir.canWrite()) {
                DebugLog.debugInMethod("[EcgLib]", "i", DebugLog.eLogKind.M, "[creatorPDF]error no write path:" + destPath);
                PdfErrorInfo errorInfo = new PdfErrorInfo(259L);
                EcgEventNotifier.getInstance().notifySavePdfError(destPath, errorInfo);
                return;
            }
        } catch (SecurityException e) {
            DebugLog.debugInMethod("[EcgLib]", "i", DebugLog.eLogKind.M,
                    new StringBuilder("[creatorPDF]SecurityException ").append(e.getMessage()).toString());
            PdfErrorInfo errorInfo = new PdfErrorInfo(259L);
            EcgEventNotifier.getInstance().notifySavePdfError(destPath, errorInfo);
            return;
        }

        // Check free space before creating any PDF
        boolean hasFreeSpace;
        // Less than 1048576 bytes (1024 × 1024) of usable space, or any exception while asking for
        // it, is reported once with code 257, and no file is attempted. The check runs once for
        // the whole batch, not once per file.
        try {
            long freeSpace = new File(destPath).getUsableSpace();
            DebugLog.eLogKind kind = DebugLog.eLogKind.S;
            hasFreeSpace = freeSpace >= 1048576L;
        } catch (Exception e) {
            DebugLog.debugInMethod("[EcgLib]", "i", DebugLog.eLogKind.M,
                    new StringBuilder("[checkFreeSpace]Exception ").append(e.getMessage()).toString());
            hasFreeSpace = false;
        }

        if (!hasFreeSpace) {
            DebugLog.debugInMethod("[EcgLib]", "i", DebugLog.eLogKind.M, "[creatorPDF]no storage space");
            PdfErrorInfo errorInfo = new PdfErrorInfo(257L);
            EcgEventNotifier.getInstance().notifySavePdfError(destPath, errorInfo);
            return;
        }

        // Collects the full path of each file that was saved. A later entry that fails with the
        // generic error code leaves the paths already collected in place.
        ArrayList<String> successPaths = new ArrayList<>();
        // resultData, userNo and intents are read at the same index, so userNo and intents must be
        // at least as long as resultData; a shorter array throws ArrayIndexOutOfBoundsException
        // out of this method.
        for (int i = 0; i < resultData.length; i++) {
            Bundle userData = resultData[i];
            String nowUserNo = userNo[i];

            // Take the first record found under keys "1" to "4"
            Bundle record = null;
            // Keys are tried in the order 1, 2, 3, 4, and the loop stops at the first one present.
            // With only "3" and "4" set, the "3" bundle is used and "4" is never read.
            for (int index = 1; index <= 4; index++) {
                record = userData.getBundle(String.valueOf(index));
                if (record != null) {
                    break;
                }
            }

            // An entry with none of those keys ends the whole call with code 258. Later entries
            // are not processed, and no success is sent, even for files this call has already
            // saved.
            if (record == null) {
                DebugLog.debugInMethod("[EcgLib]", "i", DebugLog.eLogKind.M, "[creatorPDF]no user No.");
                PdfErrorInfo errorInfo = new PdfErrorInfo(258L);
                EcgEventNotifier.getInstance().notifySavePdfError(destPath, errorInfo);
                return;
            }

            // Build PDF filename
            String startDate = record.getString("startDate");
            String fileName;
            // Without a startDate the name uses the current time in the yyyyMMddHHmmss pattern,
            // formatted in the locale named by the locale_language string. With a startDate, the
            // stored string is inserted unchanged. In both cases the name has the form
            // <userNo>-ecg-<stamp>.pdf.
            if (startDate == null) {
                DebugLog.debugInMethod("[EcgLib]", "i", DebugLog.eLogKind.M, "[creatorPDF]no startDate");
                Locale locale = new Locale(context.getString(StringRes.locale_language));
                fileName = String.format("%s-ecg-%s.pdf", nowUserNo,
                        new SimpleDateFormat("yyyyMMddHHmmss", locale).format(new Date(System.currentTimeMillis())));
            } else {
                fileName = String.format("%s-ecg-%s.pdf", nowUserNo, startDate);
            }

            // Read samplingFrequency from intents
            Bundle dataset = intents[i].getBundle("0");
            Bundle samplingFreq;
            float samplingFrequency;
            // The frequency is the integer in "data" times 10 to the power of "exponent": data "5"
            // with exponent 2 gives 500. A null or unparsable "data" gives 0, and so does a
            // missing bundle. A frequency of 0 puts every waveform point on its row's baseline,
            // because drawWaveform multiplies every sample by it.
            if (dataset != null && (samplingFreq = dataset.getBundle("11000006")) != null) {
                String stringValue = samplingFreq.getString("data");
                int freq;
                try {
                    freq = Integer.parseInt(stringValue);
                } catch (Exception e) {
                    DebugLog.eLogKind kind = DebugLog.eLogKind.S;
                    freq = 0;
                }
                samplingFrequency = (float) (Math.pow(10.0, samplingFreq.getInt("exponent")) * freq);
            } else {
                samplingFrequency = 0.0F;
            }

            // A4 media box
            PDRectangle mediaBox = new PDRectangle(0.0F, 0.0F, 0.0F, 0.0F);
            // 595.27563 × 841.8898 pt is 210 × 297 mm at 72 pt per inch. The four corner values
            // are written straight into the rectangle's COS array, with the lower-left corner at
            // the origin.
            mediaBox.getCOSArray().set(2, new COSFloat(595.27563F));
            mediaBox.getCOSArray().set(3, new COSFloat(841.8898F));
            mediaBox.getCOSArray().set(0, new COSFloat(0.0F));
            mediaBox.getCOSArray().set(1, new COSFloat(0.0F));
            // The whole document is held in main memory, so building it creates no scratch file in
            // the destination directory.
            PDDocument pdfDocument = new PDDocument(MemoryUsageSetting.setupMainMemoryOnly());
            PDPage page = new PDPage(mediaBox);

            // Add the page to the page tree and increment the Count of every ancestor
            COSDictionary catalogDict = (COSDictionary) pdfDocument.getDocumentCatalog().getCOSObject()
                    .getDictionaryObject(COSName.PAGES);
            new HashSet<>();
            // This check runs before the try below that reports errors. An
            // IllegalArgumentException thrown here therefore leaves createPdf and reaches its
            // caller without any notification.
            if (catalogDict == null) {
                throw new IllegalArgumentException("page tree root cannot be null");
            }
            // If the root is itself a Page, it is wrapped in a new node whose Kids hold it and
            // whose Count is 1, and the new page is then added beside it in that node.
            if (COSName.PAGE.equals(catalogDict.getCOSName(COSName.TYPE))) {
                COSArray kids = new COSArray();
                kids.add(catalogDict);
                catalogDict = new COSDictionary();
                catalogDict.setItem(COSName.KIDS, kids);
                catalogDict.setInt(COSName.COUNT, 1);
            }
            // Parent is set before the walk below because the walk starts from the page's own
            // dictionary and climbs through that entry.
            COSDictionary currentNode = page.getCOSObject();
            currentNode.setItem(COSName.PARENT, catalogDict);
            ((COSArray) catalogDict.getDictionaryObject(COSName.KIDS)).add(currentNode);
            // The page's own dictionary is never counted, because the first step already moves to
            // its parent. For a new document the root's Count goes from 0 to 1, and the walk ends
            // when a node has neither a Parent nor a P entry.
            do {
                currentNode = (COSDictionary) currentNode.getDictionaryObject(COSName.PARENT, COSName.P);
                if (currentNode != null) {
                    COSName count = COSName.COUNT;
                    currentNode.setInt(count, currentNode.getInt(count) + 1);
                }
            } while (currentNode != null);

            PDPageContentStream contentStream = null;
            InputStream is = null;
            try {
                // hasContents is read before the stream is opened, because opening a content
                // stream in this mode gives the page a contents entry of its own.
                boolean hasExistingContent = page.hasContents();
                contentStream = new PDPageContentStream(pdfDocument, page);
                if (hasExistingContent) {
                    Log.w("PdfBox-Android",
                            "You are overwriting an existing content, you should use the append mode");
                }

                // pdfbox-android reads its CMaps and glyph lists from the app's assets, so it needs
                // the context before the Type 0 font is loaded.
                PDFBoxResourceLoader.init(context);
                is = context.getResources().getAssets().open(sourcePath);
                // The font is parsed from the asset with a strict parser. PDType0Font.load with
                // true embeds a subset of the font in the document rather than the whole file.
                TTFParser parser = new TTFParser(false);
                PDType0Font font = PDType0Font.load(pdfDocument, parser.parse(is), true);

                // Character spacing for all text of the page
                contentStream.setCharacterSpacing(-0.3F);

                // Order decides overlap. The header and checklists are drawn first, then drawGrid
                // paints the chart lines, and drawWaveform strokes the calibration pulse and trace
                // last so they lie on top of the grid. All three calls use the same open stream
                // and inherit the colours and graphics state the previous call left behind.
                drawPageBody(context, pdfDocument, contentStream, font, record, startDate, username, nowUserNo);
                drawGrid(context, contentStream);
                drawWaveform(context, contentStream, record, samplingFrequency);
                // The font input and the content stream are closed before save, because pdfbox
                // needs the page's content stream finished before the document is written.
                is.close();
                contentStream.close();

                String filePath = destPath + File.separator + fileName;
                DebugLog.eLogKind kind = DebugLog.eLogKind.S;
                // save writes to this path directly, replacing any existing file of the same name.
                pdfDocument.save(filePath);
                pdfDocument.close();
                // This line is reached only after save has returned, so each listed path names a
                // file that was written.
                successPaths.add(filePath);
            } catch (SecurityException e) {
                DebugLog.debugInMethod("[EcgLib]", "i", DebugLog.eLogKind.M,
                        new StringBuilder("[creatorPDF]SecurityException ").append(e.getMessage()).toString());
                // PDF not written
                PdfErrorInfo errorInfo = new PdfErrorInfo(259L);
                EcgEventNotifier.getInstance().notifySavePdfError(destPath, errorInfo);
                return;
            } catch (Exception e) {
                String message = e.getMessage();
                if (message != null) {
                    if (message.contains("Permission denied")) {
                        DebugLog.debugInMethod("[EcgLib]", "i", DebugLog.eLogKind.M, "[creatorPDF]SecurityException " + message);
                        // PDF not written
                        PdfErrorInfo errorInfo = new PdfErrorInfo(259L);
                        EcgEventNotifier.getInstance().notifySavePdfError(destPath, errorInfo);
                        return;
                    }
                    DebugLog.debugInMethod("[EcgLib]", "i", DebugLog.eLogKind.M, "[creatorPDF]Exception " + message);
                }
                // Failed to write PDF due to unknown reason
                PdfErrorInfo errorInfo = new PdfErrorInfo(258L);
                EcgEventNotifier.getInstance().notifySavePdfError(destPath, errorInfo);
            } finally {
                closeQuietly(is);
                closeQuietly(contentStream);
                closeQuietly(pdfDocument);
            }
        }
        // A batch in which no file was saved sends no success at all. This includes an empty
        // resultData that passed the directory and space checks, which ends with no notification
        // of either kind.
        if (successPaths.size() > 0) {
            EcgEventNotifier.getInstance().notifySavePdfSuccess(successPaths.toArray(new String[0]));
        }
    }

    /**
     * The asset is decoded with BitmapFactory on every call; x, y (the lower-left corner), width and height
     * are in points, so a mark in a row's cell is drawn from the row's top less its height.
     * The stream is closed even if drawing fails.
     */
    public final void drawImage(Context context, PDDocument pdfDocument, PDPageContentStream contentStream, float x, float y,
            float width, float height, String imagePath) throws IOException {
        try (InputStream inputStream = context.getAssets().open(imagePath)) {
            // LosslessFactory turns the decoded bitmap into a lossless image object in the
            // document. Each call adds another image object, even when it uses the same asset
            // again.
            contentStream.drawImage(LosslessFactory.createFromImage(pdfDocument, BitmapFactory.decodeStream(inputStream)), x, y,
                    width, height);
        }
    }

    // Fourth checklist, right column next to the recording position image
    public final void drawPageOneTable(Context context, PDDocument pdfDocument, PDPageContentStream contentStream,
            PDFont font, Bundle record) throws IOException {
        // Both colours are read from resources on every call. BLUE is used only for the heading;
        // the rows and the check mark use BLACK.
        AWTColor BLACK = new AWTColor(ContextCompat.getColor(context, ColorRes.report_text));
        AWTColor BLUE = new AWTColor(ContextCompat.getColor(context, ColorRes.report_label));

        // Heading
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(BLUE);
        // 334.48822 pt (118 mm) is the left edge of the right-hand column, shared with the third
        // checklist and the comment field. Subtracting the ascent puts the tops of the heading
        // glyphs on y 683.1496.
        contentStream.newLineAtOffset(334.48822F, 683.1496F - getFontAscent(font, 8.0F));
        contentStream.showText(context.getString(StringRes.checklist4_heading));
        contentStream.endText();

        // Row1, first column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        // Each row follows the same steps: an offset from BaselineOffset.compute, then the number
        // label centred by TextCentering.centerX inside the 11.338583 pt (4 mm) cell that starts
        // at the column x, then the option text at column x + 11.338583 (here 334.48822 +
        // 11.338583 = 345.8268). Rows are 14.173228 pt (5 mm) apart, from 666.1417 down to
        // 595.2756.
        float offset1 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F);
        String number1 = NumberLabel.build(context, StringRes.number_1, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 666.1417F, offset1, contentStream,
                TextCentering.centerX(this, number1, font, 8.0F, 11.338583F, 2.0F, 334.48822F));
        TextWriter.showAndRestart(contentStream, number1, font, 8.0F, BLACK);
        TextCursor.moveTo(this, font, 8.0F, 666.1417F, offset1, contentStream, 345.8268F);
        String option1 = context.getString(StringRes.checklist4_option_1);
        contentStream.showText(option1);
        contentStream.endText();

        // Row2, first column
        contentStream.beginText();
        // Options run down the first column as 1, 3, 4, 5, 7, 8, and only options 2 and 6 go to a
        // second column. Option 3 therefore sits in the second row, directly below option 1.
        contentStream.setFont(font, 8.0F);
        float offset3 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F);
        String number3 = NumberLabel.build(context, StringRes.number_3, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 651.9685F, offset3, contentStream,
                TextCentering.centerX(this, number3, font, 8.0F, 11.338583F, 2.0F, 334.48822F));
        TextWriter.showAndRestart(contentStream, number3, font, 8.0F, BLACK);
        TextCursor.moveTo(this, font, 8.0F, 651.9685F, offset3, contentStream, 345.8268F);
        contentStream.showText(context.getString(StringRes.checklist4_option_3));
        contentStream.endText();

        // Row3, first column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset4 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F);
        String number4 = NumberLabel.build(context, StringRes.number_4, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 637.7953F, offset4, contentStream,
                TextCentering.centerX(this, number4, font, 8.0F, 11.338583F, 2.0F, 334.48822F));
        TextWriter.showAndRestart(contentStream, number4, font, 8.0F, BLACK);
        TextCursor.moveTo(this, font, 8.0F, 637.7953F, offset4, contentStream, 345.8268F);
        contentStream.showText(context.getString(StringRes.checklist4_option_4));
        contentStream.endText();

        // Row4, first column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset5 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F);
        String number5 = NumberLabel.build(context, StringRes.number_5, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 623.6221F, offset5, contentStream,
                TextCentering.centerX(this, number5, font, 8.0F, 11.338583F, 2.0F, 334.48822F));
        TextWriter.showAndRestart(contentStream, number5, font, 8.0F, BLACK);
        TextCursor.moveTo(this, font, 8.0F, 623.6221F, offset5, contentStream, 345.8268F);
        String option5 = context.getString(StringRes.checklist4_option_5);
        contentStream.showText(option5);
        contentStream.endText();

        // Row5, first column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset7 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F);
        String number7 = NumberLabel.build(context, StringRes.number_7, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 609.44885F, offset7, contentStream,
                TextCentering.centerX(this, number7, font, 8.0F, 11.338583F, 2.0F, 334.48822F));
        TextWriter.showAndRestart(contentStream, number7, font, 8.0F, BLACK);
        TextCursor.moveTo(this, font, 8.0F, 609.44885F, offset7, contentStream, 345.8268F);
        contentStream.showText(context.getString(StringRes.checklist4_option_7));
        contentStream.endText();

        // Row6, first column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset8 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F);
        String number8 = NumberLabel.build(context, StringRes.number_8, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 595.2756F, offset8, contentStream,
                TextCentering.centerX(this, number8, font, 8.0F, 11.338583F, 2.0F, 334.48822F));
        TextWriter.showAndRestart(contentStream, number8, font, 8.0F, BLACK);
        TextCursor.moveTo(this, font, 8.0F, 595.2756F, offset8, contentStream, 345.8268F);
        contentStream.showText(context.getString(StringRes.checklist4_option_8));
        contentStream.endText();

        // Second column starts after the wider of the two first column texts
        float w1 = measureText(option1, font, 8.0F);
        float w5 = measureText(option5, font, 8.0F);
        float secondColumnX = (w1 > w5 ? w1 + 11.338583F : w5 + 11.338583F) + 334.48822F + 8.503937F;

        // Row1, second column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(BLACK);
        // This row sets its text colour itself with setNonStrokingColor and passes 11.338583 -
        // getChartHeight(font) directly to BaselineOffset.compute. The other rows pass the value
        // returned by TextColor.applyAndOffset instead.
        float centerOffset = BaselineOffset.compute(this, font, 8.0F, 11.338583F - getChartHeight(font), 2.0F);
        String number2 = NumberLabel.build(context, StringRes.number_2, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 666.1417F, centerOffset, contentStream,
                TextCentering.centerX(this, number2, font, 8.0F, 11.338583F, 2.0F, secondColumnX));
        contentStream.showText(number2);
        contentStream.endText();
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(BLACK);
        // secondTextX is reused for option 6 so that both second-column texts start at the same x.
        float secondTextX = secondColumnX + 11.338583F;
        TextCursor.moveTo(this, font, 8.0F, 666.1417F, centerOffset, contentStream, secondTextX);
        contentStream.showText(context.getString(StringRes.checklist4_option_2));
        contentStream.endText();

        // Row4, second column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset6 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F);
        String number6 = NumberLabel.build(context, StringRes.number_6, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 623.6221F, offset6, contentStream,
                TextCentering.centerX(this, number6, font, 8.0F, 11.338583F, 2.0F, secondColumnX));
        TextWriter.showAndRestart(contentStream, number6, font, 8.0F, BLACK);
        TextCursor.moveTo(this, font, 8.0F, 623.6221F, offset6, contentStream, secondTextX);
        contentStream.showText(context.getString(StringRes.checklist4_option_6));
        contentStream.endText();

        // Check mark of the selected option
        Bundle selection = record.getBundle("1081");
        // The "1081" measurement picks one option: 10 + n marks option n. For example, 13 marks
        // option 3 at (334.48822, 651.9685), and 16 marks option 6 in the second column at
        // 623.6221. The initial checkX and checkY already give option 2's cell, so case 12 changes
        // nothing. Any value outside 11..18, including the 0 from a missing bundle, returns with
        // no mark.
        int measurement = selection != null ? (int) selection.getLong("measurement") : 0;
        float checkX = secondColumnX;
        float checkY = 666.1417F;
        switch (measurement) {
            case 11:
                checkX = 334.48822F;
                break;
            case 16:
                checkY = 623.6221F;
                break;
            case 12:
                break;
            case 13:
                checkY = 651.9685F;
                checkX = 334.48822F;
                break;
            case 14:
                checkY = 637.7953F;
                checkX = 334.48822F;
                break;
            case 15:
                checkY = 623.6221F;
                checkX = 334.48822F;
                break;
            case 17:
                checkY = 609.44885F;
                checkX = 334.48822F;
                break;
            case 18:
                checkY = 595.2756F;
                checkX = 334.48822F;
                break;
            default:
                return;
        }
        drawImage(context, pdfDocument, contentStream, checkX, checkY - 11.338583F, 11.338583F, 11.338583F, "png/report_select_4.png");
    }

    /**
     * Draws everything above the chart. That means the title, date, optional badge and name on the
     * top line, the basic information, the item description and the first and third checklists. It
     * hands the second checklist, fourth checklist, comment field and note lines to the other draw
     * methods and draws the recording position image itself. It needs a font already loaded into
     * pdfDocument and an open content stream, and it reads record keys "1034", "1030", "102f",
     * "108a" and "1089" directly.
     */
    public final void drawPageBody(Context context, PDDocument pdfDocument, PDPageContentStream contentStream,
            PDFont font, Bundle record, String startDate, String username, String userNo) throws IOException {
        AWTColor BLACK = new AWTColor(ContextCompat.getColor(context, ColorRes.report_text));
        AWTColor BLUE = new AWTColor(ContextCompat.getColor(context, ColorRes.report_label));
        AWTColor LINE_COLOR_BASIC_INFO = new AWTColor(ContextCompat.getColor(context, ColorRes.report_line));
        AWTColor MAGENTA_HIGHLIGHT = new AWTColor(ContextCompat.getColor(context, ColorRes.report_badge));

        // Title
        contentStream.beginText();
        contentStream.setFont(font, 16.0F);
        contentStream.setNonStrokingColor(BLACK);
        // The title is the only 16 pt text on the page, and its measured width decides where the
        // date begins on the same top line.
        contentStream.newLineAtOffset(56.692917F, 805.03937F - getFontAscent(font, 16.0F));
        String title = context.getString(StringRes.report_title);
        contentStream.showText(title);
        contentStream.endText();

        // Date and Time
        float dateX = measureText(title, font, 16.0F) + 56.692917F + 8.503937F;
        // The date starts 3 mm after the title, at 56.692917 + title width + 8.503937, and its top
        // is aligned to the title's top 805.03937.
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        TextCursor.moveTo(this, font, 8.0F, 805.03937F, BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F), contentStream, dateX);
        String text;
        if (startDate != null) {
            Locale locale = new Locale(context.getString(StringRes.locale_language));
            // startDate is parsed with the same yyyyMMddHHmmss pattern used for file names. If it
            // does not parse, the current time is shown in its place.
            DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", locale);
            Date date;
            try {
                date = sdf.parse(startDate);
            } catch (ParseException pe) {
                DebugLog.eLogKind kind = DebugLog.eLogKind.S;
                pe.getMessage();
                date = new Date();
            }
            // The Calendar uses the default time zone, as SimpleDateFormat does by default, so the
            // weekday name matches the printed date.
            Calendar cal = Calendar.getInstance();
            String year;
            String time;
            if (date != null) {
                year = new SimpleDateFormat(context.getString(StringRes.date_format), locale).format(date);
                time = new SimpleDateFormat(context.getString(StringRes.time_format), locale).format(date);
                cal.setTime(date);
            } else {
                time = "";
                year = "";
            }
            String dayOfTheWeek;
            // DAY_OF_WEEK values 1..7 map to the seven localized day names. The default case only
            // covers values outside that range and shows nothing for the day.
            switch (cal.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    dayOfTheWeek = context.getString(StringRes.day_sunday);
                    break;
                case Calendar.MONDAY:
                    dayOfTheWeek = context.getString(StringRes.day_monday);
                    break;
                case Calendar.TUESDAY:
                    dayOfTheWeek = context.getString(StringRes.day_tuesday);
                    break;
                case Calendar.WEDNESDAY:
                    dayOfTheWeek = context.getString(StringRes.day_wednesday);
                    break;
                case Calendar.THURSDAY:
                    dayOfTheWeek = context.getString(StringRes.day_thursday);
                    break;
                case Calendar.FRIDAY:
                    dayOfTheWeek = context.getString(StringRes.day_friday);
                    break;
                case Calendar.SATURDAY:
                    dayOfTheWeek = context.getString(StringRes.day_saturday);
                    break;
                default:
                    dayOfTheWeek = "";
                    break;
            }
            // The parts are joined with no separators, so any spacing has to come from the
            // date_format, day name and time_format strings themselves.
            text = year + dayOfTheWeek + time;
        } else {
            text = "";
        }
        contentStream.showText(text);
        contentStream.endText();

        // Badge shown for even, non-zero "1034" values
        Bundle p = record.getBundle("1034");
        int isRing;
        if (p != null) {
            isRing = (int) p.getLong("measurement");
        } else {
            isRing = 0;
        }
        // Java's % keeps the sign of the left operand, so -1 % 2 is -1 and a negative odd value
        // also shows the badge. The values 2 and 4 show it; 0, 1 and 3 do not.
        if (isRing % 2 != 1 && isRing != 0) {
            String badge = context.getString(StringRes.status_badge);
            // The badge box starts 3 mm after the date text. Its width is the badge text width
            // plus 4 mm of padding.
            float badgeX = measureText(text, font, 8.0F) + dateX + 8.503937F;
            float badgeWidth = measureText(badge, font, 8.0F) + 11.338583F;
            // left and right mark the ends of the straight top and bottom edges, 1 mm (the corner
            // radius) in from the box sides. right = left + badgeWidth - 2 mm, so outerRight =
            // badgeX + badgeWidth and outerLeft = badgeX.
            float left = badgeX + 2.8346457F;
            float right = badgeWidth - 5.6692915F + left;
            float outerRight = right + 2.8346457F;
            // Rounded rectangle behind the badge text
            contentStream.moveTo(outerRight, 813.54333F);
            // 1.5655317 is about 0.5523 of the 1 mm radius, the usual control-point distance for
            // drawing a quarter circle as one cubic Bézier. The outline runs counter-clockwise
            // from 813.54333 on the right side, which is 1 mm below the 816.378 top, around a box
            // 4 mm tall.
            float rightControl = right + 1.5655317F;
            contentStream.curveTo(outerRight, 815.1089F, rightControl, 816.378F, right, 816.378F);
            contentStream.lineTo(left, 816.378F);
            float leftControl = left - 1.5655317F;
            float outerLeft = left - 2.8346457F;
            contentStream.curveTo(leftControl, 816.378F, outerLeft, 815.1089F, outerLeft, 813.54333F);
            contentStream.lineTo(outerLeft, 807.874F);
            contentStream.curveTo(outerLeft, 806.3085F, leftControl, 805.03937F, left, 805.03937F);
            contentStream.lineTo(right, 805.03937F);
            contentStream.curveTo(rightControl, 805.03937F, outerRight, 806.3085F, outerRight, 807.874F);
            // The fill colour is set only after the path is built, and BLACK is set again for the
            // badge text. A PDF fill closes the open subpath back to its start, so the outline
            // needs no closePath.
            contentStream.setNonStrokingColor(MAGENTA_HIGHLIGHT);
            // The fill has to follow endText; fill() throws rather than write f inside a text
            // object.
            contentStream.fill();
            contentStream.beginText();
            contentStream.setFont(font, 8.0F);
            contentStream.setNonStrokingColor(BLACK);
            TextCursor.moveTo(this, font, 8.0F, 805.03937F,
                    BaselineOffset.compute(this, font, 8.0F, 11.338583F - getChartHeight(font), 2.0F), contentStream,
                    badgeX + 5.6692915F);
            contentStream.showText(badge);
            contentStream.endText();
        }

        // Name
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(BLUE);
        // The name block starts at x 425.19687 (150 mm), on the same 805.03937 top line as the
        // date and the badge.
        TextCursor.moveTo(this, font, 8.0F, 805.03937F,
                BaselineOffset.compute(this, font, 8.0F, 11.338583F - getChartHeight(font), 2.0F), contentStream,
                425.19687F);
        String nameLabel = context.getString(StringRes.name_label);
        contentStream.showText(nameLabel);
        contentStream.endText();
        contentStream.saveGraphicsState();
        contentStream.setStrokingColor(LINE_COLOR_BASIC_INFO);
        // The underline runs 0.85 pt below the top line, from the label start to 552.7559, the
        // right edge shared with the grid.
        contentStream.moveTo(425.19687F, 804.18896F);
        contentStream.lineTo(552.7559F, 804.18896F);
        contentStream.stroke();
        // The name value starts 2 mm after the label's measured width.
        float nameX = measureText(nameLabel, font, 8.0F) + 425.19687F + 5.6692915F;
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        TextCursor.moveTo(this, font, 8.0F, 805.03937F, BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F), contentStream, nameX);
        // Replace CR->Space for 1-line display, at most 14 characters
        String name = sanitizeText(font, username.replace(LINE_SEPARATOR, " "));
        // username must be non-null, because replace on null throws and createPdf then reports the
        // file with code 258. The 14-char cut counts the chars of the text after sanitizing, not
        // of the raw name.
        contentStream.showText(name.length() > 14 ? name.substring(0, 14) : name);
        contentStream.endText();

        // Basic information
        AWTColor basicValueColor = new AWTColor(ContextCompat.getColor(context, ColorRes.report_text));
        AWTColor basicLabelColor = new AWTColor(ContextCompat.getColor(context, ColorRes.report_label));
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(basicLabelColor);
        // The two labels sit 17 pt apart, at tops 782.3622 and 765.3543, on the left margin.
        contentStream.newLineAtOffset(56.692917F, 782.3622F - getFontAscent(font, 8.0F));
        String textItemLabel = context.getString(StringRes.text_item_label);
        contentStream.showText(textItemLabel);
        contentStream.endText();
        float textItemLabelWidth = measureText(textItemLabel, font, 8.0F);
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(basicLabelColor);
        contentStream.newLineAtOffset(56.692917F, 765.3543F - getFontAscent(font, 8.0F));
        String numericItemLabel = context.getString(StringRes.numeric_item_label);
        contentStream.showText(numericItemLabel);
        contentStream.endText();
        // The value column starts 3 mm after the wider of the two labels, so both values line up
        // whichever label is longer.
        float valueX = Math.max(textItemLabelWidth, measureText(numericItemLabel, font, 8.0F)) + 56.692917F + 8.503937F;
        contentStream.beginText();
        // Values are drawn at 10 pt while the labels use 8 pt. Their baselines use the 10 pt
        // ascent against the same tops, so the tops of label and value line up.
        contentStream.setFont(font, 10.0F);
        contentStream.setNonStrokingColor(basicValueColor);
        contentStream.newLineAtOffset(valueX, 782.3622F - getFontAscent(font, 10.0F));
        Bundle textItem = record.getBundle("1030");
        String textItemValue;
        // A missing "1030" bundle and a bundle without "text" both show an empty value.
        if (textItem == null || (textItemValue = textItem.getString("text")) == null) {
            textItemValue = "";
        }
        TextWriter.showAndRestart(contentStream, textItemValue, font, 10.0F, basicValueColor);
        contentStream.newLineAtOffset(valueX, 765.3543F - getFontAscent(font, 10.0F));
        Bundle numericItem = record.getBundle("102f");
        int numericValue;
        // Integer.MIN_VALUE marks a missing "102f" bundle, and in that case numeric_item_missing
        // is shown. Otherwise the number is followed by the unit string, so 72 becomes "72" plus
        // the unit. The long is narrowed to int first, so only its low 32 bits are printed.
        if (numericItem != null) {
            numericValue = (int) numericItem.getLong("measurement");
        } else {
            numericValue = Integer.MIN_VALUE;
        }
        contentStream.showText(numericValue == Integer.MIN_VALUE ? context.getString(StringRes.numeric_item_missing)
                : numericValue + context.getString(StringRes.numeric_item_unit));
        contentStream.endText();

        AWTColor itemValueColor = new AWTColor(ContextCompat.getColor(context, ColorRes.report_text));
        AWTColor itemLabelColor = new AWTColor(ContextCompat.getColor(context, ColorRes.report_label));
        contentStream.beginText();
        contentStream.setFont(font, 10.0F);
        contentStream.setNonStrokingColor(itemLabelColor);
        // The item heading is the second 10 pt label. The description follows it 3 mm to the right
        // at 8 pt, with the same top 742.6772.
        contentStream.newLineAtOffset(56.692917F, 742.6772F - getFontAscent(font, 10.0F));
        String itemHeading = context.getString(StringRes.item_heading);
        contentStream.showText(itemHeading);
        contentStream.endText();
        float itemX = measureText(itemHeading, font, 10.0F) + 56.692917F + 8.503937F;
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(itemValueColor);
        contentStream.newLineAtOffset(itemX, 742.6772F - getFontAscent(font, 8.0F));
        contentStream.showText(context.getString(StringRes.item_description));
        contentStream.endText();

        // First checklist
        AWTColor checklistValueColor = new AWTColor(ContextCompat.getColor(context, ColorRes.report_text));
        AWTColor checklistLabelColor = new AWTColor(ContextCompat.getColor(context, ColorRes.report_label));
        AWTColor checklistLineColor = new AWTColor(ContextCompat.getColor(context, ColorRes.report_line));
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(checklistLabelColor);
        // The first checklist fills the left half. Its heading top is 725.6693, and its rows have
        // tops 708.66144, 694.48816, 680.31494, 666.1417 and 651.9685, each 5 mm apart. Options 1
        // to 8 are laid out three per row (1, 2, 3 / 4, 5, 6 / 7, 8), and options 9 and 10 each
        // take a whole row.
        contentStream.newLineAtOffset(56.692917F, 725.6693F - getFontAscent(font, 8.0F));
        contentStream.showText(context.getString(StringRes.checklist1_heading));
        contentStream.endText();

        // Row1, first column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset1 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, checklistValueColor, this, font, 11.338583F), 2.0F);
        String number1 = NumberLabel.build(context, StringRes.number_1, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 708.66144F, offset1, contentStream,
                TextCentering.centerX(this, number1, font, 8.0F, 11.338583F, 2.0F, 56.692917F));
        TextWriter.showAndRestart(contentStream, number1, font, 8.0F, checklistValueColor);
        TextCursor.moveTo(this, font, 8.0F, 708.66144F, offset1, contentStream, 68.0315F);
        String option1 = context.getString(StringRes.checklist1_option_1);
        contentStream.showText(option1);
        contentStream.endText();

        // Row2, first column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset4 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, checklistValueColor, this, font, 11.338583F), 2.0F);
        String number4 = NumberLabel.build(context, StringRes.number_4, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 694.48816F, offset4, contentStream,
                TextCentering.centerX(this, number4, font, 8.0F, 11.338583F, 2.0F, 56.692917F));
        TextWriter.showAndRestart(contentStream, number4, font, 8.0F, checklistValueColor);
        TextCursor.moveTo(this, font, 8.0F, 694.48816F, offset4, contentStream, 68.0315F);
        String option4 = context.getString(StringRes.checklist1_option_4);
        contentStream.showText(option4);
        contentStream.endText();

        // Row3, first column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset7 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, checklistValueColor, this, font, 11.338583F), 2.0F);
        String number7 = NumberLabel.build(context, StringRes.number_7, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 680.31494F, offset7, contentStream,
                TextCentering.centerX(this, number7, font, 8.0F, 11.338583F, 2.0F, 56.692917F));
        TextWriter.showAndRestart(contentStream, number7, font, 8.0F, checklistValueColor);
        TextCursor.moveTo(this, font, 8.0F, 680.31494F, offset7, contentStream, 68.0315F);
        String option7 = context.getString(StringRes.checklist1_option_7);
        contentStream.showText(option7);
        contentStream.endText();

        // Row4, first column: option with a free text line
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset9 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, checklistValueColor, this, font, 11.338583F), 2.0F);
        String number9 = NumberLabel.build(context, StringRes.number_9, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 666.1417F, offset9, contentStream,
                TextCentering.centerX(this, number9, font, 8.0F, 11.338583F, 2.0F, 56.692917F));
        TextWriter.showAndRestart(contentStream, number9, font, 8.0F, checklistValueColor);
        TextCursor.moveTo(this, font, 8.0F, 666.1417F, offset9, contentStream, 68.0315F);
        String option9 = context.getString(StringRes.checklist1_option_9);
        contentStream.showText(option9);
        contentStream.endText();
        // The free-text line starts right after option 9's text, is 226.77167 pt (80 mm) long, and
        // runs 0.85 pt below the row top.
        float lineX = measureText(option9, font, 8.0F) + 68.0315F;
        contentStream.saveGraphicsState();
        contentStream.setStrokingColor(checklistLineColor);
        contentStream.moveTo(lineX, 665.2913F);
        contentStream.lineTo(226.77167F + lineX, 665.2913F);
        contentStream.stroke();
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(checklistValueColor);
        // The typed text starts 1 mm past the start of the line and uses option 9's baseline
        // offset, so it sits on the same baseline as the label.
        contentStream.newLineAtOffset(lineX + 2.8346457F, 666.1417F - getFontAscent(font, 8.0F) + offset9);
        // The "108a" bundle supplies both this free text and the bit mask of ticked options read
        // further below.
        Bundle checklistBundle = record.getBundle("108a");
        String otherText;
        if (checklistBundle == null || (otherText = checklistBundle.getString("text")) == null) {
            otherText = "";
        }
        // Replace CR->Space for 1-line display, at most 30 characters
        String otherSanitized = sanitizeText(font, otherText.replace(LINE_SEPARATOR, " "));
        TextWriter.showAndRestart(contentStream, otherSanitized.length() > 30 ? otherSanitized.substring(0, 30) : otherSanitized,
                font, 8.0F, checklistValueColor);

        // Row5, first column
        float offset10 = BaselineOffset.compute(this, font, 8.0F, 11.338583F - getChartHeight(font), 2.0F);
        String number10 = NumberLabel.build(context, StringRes.number_10, new StringBuilder(), ".");
        // Option 10 is drawn in the text block left open after TextWriter.showAndRestart. Its
        // number is placed at the column edge 56.692917 rather than centred in the cell like the
        // other numbers.
        TextCursor.moveTo(this, font, 8.0F, 651.9685F, offset10, contentStream, 56.692917F);
        TextWriter.showAndRestart(contentStream, number10, font, 8.0F, checklistValueColor);
        TextCursor.moveTo(this, font, 8.0F, 651.9685F, offset10, contentStream, 68.0315F);
        contentStream.showText(context.getString(StringRes.checklist1_option_10));
        contentStream.endText();

        // Second column starts after the widest first column text
        float w1 = measureText(option1, font, 8.0F);
        float w4 = measureText(option4, font, 8.0F);
        float w7 = measureText(option7, font, 8.0F);
        // Only options 1, 4 and 7 share rows with later columns, so the full-width rows 9 and 10
        // do not affect the second column. With widths 30, 50 and 45, the column starts at 50 +
        // 11.338583 + 56.692917 + 8.503937 ≈ 126.54 pt. A tie is resolved to the later width,
        // which has the same value.
        float maxWidth;
        if (w1 > w4) {
            if (w1 > w7) {
                maxWidth = w1 + 11.338583F;
            } else {
                maxWidth = w7 + 11.338583F;
            }
        } else if (w4 > w7) {
            maxWidth = w4 + 11.338583F;
        } else {
            maxWidth = w7 + 11.338583F;
        }
        float secondColumnX = maxWidth + 56.692917F + 8.503937F;

        // Row1, second column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(checklistValueColor);
        float secondOffset = BaselineOffset.compute(this, font, 8.0F, 11.338583F - getChartHeight(font), 2.0F);
        String number2 = NumberLabel.build(context, StringRes.number_2, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 708.66144F, secondOffset, contentStream,
                TextCentering.centerX(this, number2, font, 8.0F, 11.338583F, 2.0F, secondColumnX));
        contentStream.showText(number2);
        contentStream.endText();
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(checklistValueColor);
        float secondTextX = secondColumnX + 11.338583F;
        TextCursor.moveTo(this, font, 8.0F, 708.66144F, secondOffset, contentStream, secondTextX);
        String option2 = context.getString(StringRes.checklist1_option_2);
        contentStream.showText(option2);
        contentStream.endText();

        // Row2, second column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset5 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, checklistValueColor, this, font, 11.338583F), 2.0F);
        String number5 = NumberLabel.build(context, StringRes.number_5, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 694.48816F, offset5, contentStream,
                TextCentering.centerX(this, number5, font, 8.0F, 11.338583F, 2.0F, secondColumnX));
        TextWriter.showAndRestart(contentStream, number5, font, 8.0F, checklistValueColor);
        TextCursor.moveTo(this, font, 8.0F, 694.48816F, offset5, contentStream, secondTextX);
        String option5 = context.getString(StringRes.checklist1_option_5);
        contentStream.showText(option5);
        contentStream.endText();

        // Row3, second column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset8 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, checklistValueColor, this, font, 11.338583F), 2.0F);
        String number8 = NumberLabel.build(context, StringRes.number_8, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 680.31494F, offset8, contentStream,
                TextCentering.centerX(this, number8, font, 8.0F, 11.338583F, 2.0F, secondColumnX));
        TextWriter.showAndRestart(contentStream, number8, font, 8.0F, checklistValueColor);
        TextCursor.moveTo(this, font, 8.0F, 680.31494F, offset8, contentStream, secondTextX);
        contentStream.showText(context.getString(StringRes.checklist1_option_8));
        contentStream.endText();

        // Third column starts after the wider second column text
        float w2 = measureText(option2, font, 8.0F);
        float w5 = measureText(option5, font, 8.0F);
        // The third column uses only the widths of options 2 and 5, because option 8's row has no
        // third-column entry. The same 4 mm cell and 3 mm gap are added.
        float thirdColumnX = secondColumnX + (w2 > w5 ? w2 + 11.338583F : w5 + 11.338583F) + 8.503937F;

        // Row1, third column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(checklistValueColor);
        float thirdOffset = BaselineOffset.compute(this, font, 8.0F, 11.338583F - getChartHeight(font), 2.0F);
        String number3 = NumberLabel.build(context, StringRes.number_3, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 708.66144F, thirdOffset, contentStream,
                TextCentering.centerX(this, number3, font, 8.0F, 11.338583F, 2.0F, thirdColumnX));
        contentStream.showText(number3);
        contentStream.endText();
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(checklistValueColor);
        float thirdTextX = thirdColumnX + 11.338583F;
        TextCursor.moveTo(this, font, 8.0F, 708.66144F, thirdOffset, contentStream, thirdTextX);
        contentStream.showText(context.getString(StringRes.checklist1_option_3));
        contentStream.endText();

        // Row2, third column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset6 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, checklistValueColor, this, font, 11.338583F), 2.0F);
        String number6 = NumberLabel.build(context, StringRes.number_6, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 694.48816F, offset6, contentStream,
                TextCentering.centerX(this, number6, font, 8.0F, 11.338583F, 2.0F, thirdColumnX));
        TextWriter.showAndRestart(contentStream, number6, font, 8.0F, checklistValueColor);
        TextCursor.moveTo(this, font, 8.0F, 694.48816F, offset6, contentStream, thirdTextX);
        contentStream.showText(context.getString(StringRes.checklist1_option_6));
        contentStream.endText();

        // Check marks, one bit per option
        int checked;
        // Unlike the single-choice lists, this list can draw several marks. Bits map to options as
        // 4 → 1, 0x100 → 2, 0x200 → 3, 0x400 → 4, 0x40 → 5, 0x800 → 6, 0x1000 → 7, 0x2000 → 8, 2 →
        // 9 and 1 → 10. For example, 261 (0x105) ticks options 10, 1 and 2. Every other bit is
        // ignored, and a missing bundle gives 0, which means no marks.
        if (checklistBundle != null) {
            checked = (int) checklistBundle.getLong("measurement");
        } else {
            checked = 0;
        }
        if ((checked & 4) == 4) {
            drawImage(context, pdfDocument, contentStream, 56.692917F, 708.66144F - 11.338583F, 11.338583F, 11.338583F, "png/report_select_4.png");
        }
        if ((checked & 0x100) == 256) {
            drawImage(context, pdfDocument, contentStream, secondColumnX, 708.66144F - 11.338583F, 11.338583F, 11.338583F, "png/report_select_4.png");
        }
        if ((checked & 0x200) == 512) {
            drawImage(context, pdfDocument, contentStream, thirdColumnX, 708.66144F - 11.338583F, 11.338583F, 11.338583F, "png/report_select_4.png");
        }
        if ((checked & 0x400) == 1024) {
            drawImage(context, pdfDocument, contentStream, 56.692917F, 694.48816F - 11.338583F, 11.338583F, 11.338583F, "png/report_select_4.png");
        }
        if ((checked & 0x40) == 64) {
            drawImage(context, pdfDocument, contentStream, secondColumnX, 694.48816F - 11.338583F, 11.338583F, 11.338583F, "png/report_select_4.png");
        }
        if ((checked & 0x800) == 2048) {
            drawImage(context, pdfDocument, contentStream, thirdColumnX, 694.48816F - 11.338583F, 11.338583F, 11.338583F, "png/report_select_4.png");
        }
        if ((checked & 0x1000) == 4096) {
            drawImage(context, pdfDocument, contentStream, 56.692917F, 680.31494F - 11.338583F, 11.338583F, 11.338583F, "png/report_select_4.png");
        }
        if ((checked & 0x2000) == 8192) {
            drawImage(context, pdfDocument, contentStream, secondColumnX, 680.31494F - 11.338583F, 11.338583F, 11.338583F, "png/report_select_4.png");
        }
        if ((checked & 2) == 2) {
            drawImage(context, pdfDocument, contentStream, 56.692917F, 666.1417F - 11.338583F, 11.338583F, 11.338583F, "png/report_select_4.png");
        }
        if ((checked & 1) == 1) {
            drawImage(context, pdfDocument, contentStream, 56.692917F, 651.9685F - 11.338583F, 11.338583F, 11.338583F, "png/report_select_4.png");
        }

        // The second checklist fills the left-hand band from 632.126 down to 572.5984, below the
        // first checklist, before the right column is drawn.
        drawTableSection(context, pdfDocument, contentStream, font, record);

        // Third checklist
        AWTColor sectionValueColor = new AWTColor(ContextCompat.getColor(context, ColorRes.report_text));
        AWTColor sectionLabelColor = new AWTColor(ContextCompat.getColor(context, ColorRes.report_label));
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(sectionLabelColor);
        contentStream.newLineAtOffset(334.48822F, 725.6693F - getFontAscent(font, 8.0F));
        contentStream.showText(context.getString(StringRes.checklist3_heading));
        contentStream.endText();

        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float sectionOffset1 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, sectionValueColor, this, font, 11.338583F), 2.0F);
        String sectionNumber1 = NumberLabel.build(context, StringRes.number_1, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 708.66144F, sectionOffset1, contentStream,
                TextCentering.centerX(this, sectionNumber1, font, 8.0F, 11.338583F, 2.0F, 334.48822F));
        TextWriter.showAndRestart(contentStream, sectionNumber1, font, 8.0F, sectionValueColor);
        TextCursor.moveTo(this, font, 8.0F, 708.66144F, sectionOffset1, contentStream, 345.8268F);
        String sectionOption1 = context.getString(StringRes.checklist3_option_1);
        contentStream.showText(sectionOption1);
        contentStream.endText();
        // The third checklist is one row of three options at 708.66144 in the right column. Each
        // option's cell starts after the previous option's text plus the 4 mm cell and a 3 mm gap:
        // the second starts at 334.48822 + width1 + 11.338583 + 8.503937.
        float sectionSecondX = measureText(sectionOption1, font, 8.0F) + 11.338583F + 334.48822F + 8.503937F;

        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float sectionOffset2 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, sectionValueColor, this, font, 11.338583F), 2.0F);
        String sectionNumber2 = NumberLabel.build(context, StringRes.number_2, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 708.66144F, sectionOffset2, contentStream,
                TextCentering.centerX(this, sectionNumber2, font, 8.0F, 11.338583F, 2.0F, sectionSecondX));
        contentStream.showText(sectionNumber2);
        contentStream.endText();
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(sectionValueColor);
        TextCursor.moveTo(this, font, 8.0F, 708.66144F, sectionOffset2, contentStream, sectionSecondX + 11.338583F);
        String sectionOption2 = context.getString(StringRes.checklist3_option_2);
        contentStream.showText(sectionOption2);
        contentStream.endText();
        float sectionThirdX = measureText(sectionOption2, font, 8.0F) + 11.338583F + sectionSecondX + 8.503937F;

        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float sectionOffset3 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, sectionValueColor, this, font, 11.338583F), 2.0F);
        String sectionNumber3 = NumberLabel.build(context, StringRes.number_3, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 708.66144F, sectionOffset3, contentStream,
                TextCentering.centerX(this, sectionNumber3, font, 8.0F, 11.338583F, 2.0F, sectionThirdX));
        contentStream.showText(sectionNumber3);
        contentStream.endText();
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(sectionValueColor);
        TextCursor.moveTo(this, font, 8.0F, 708.66144F, sectionOffset3, contentStream, sectionThirdX + 11.338583F);
        contentStream.showText(context.getString(StringRes.checklist3_option_3));
        contentStream.endText();

        // The "1089" measurement must equal exactly 4, 8 or 16 to mark option 1, 2 or 3. A
        // combined value such as 12, or a missing bundle, draws no mark.
        Bundle sectionBundle = record.getBundle("1089");
        int sectionSelected;
        if (sectionBundle != null) {
            sectionSelected = (int) sectionBundle.getLong("measurement");
        } else {
            sectionSelected = 0;
        }
        if (sectionSelected == 4) {
            drawImage(context, pdfDocument, contentStream, 334.48822F, 708.66144F - 11.338583F, 11.338583F, 11.338583F, "png/report_select_4.png");
        } else if (sectionSelected == 8) {
            drawImage(context, pdfDocument, contentStream, sectionSecondX, 708.66144F - 11.338583F, 11.338583F, 11.338583F, "png/report_select_4.png");
        } else if (sectionSelected == 16) {
            drawImage(context, pdfDocument, contentStream, sectionThirdX, 708.66144F - 11.338583F, 11.338583F, 11.338583F, "png/report_select_4.png");
        }

        // The image is 38 × 26 mm with its corner at 157 mm, 213 mm; the table beside it is drawn over it, as its
        // second column's words can reach into it.
        drawImage(context, pdfDocument, contentStream, 445.0394F, 603.77954F, 107.71654F, 73.70079F,
                "png/report_image_recording_position.png");
        drawPageOneTable(context, pdfDocument, contentStream, font, record);
        // The comment field's top, 572.5984, is just above the grid top at 561.2598. The note
        // lines drawn next sit at 36.850403, below the grid bottom at 51.02359.
        drawCommentField(context, contentStream, font, record);
        drawNoteSection(context, contentStream, font, record, userNo);

        // Bottom note and line
        AWTColor footerTextColor = new AWTColor(ContextCompat.getColor(context, ColorRes.report_text));
        AWTColor footerLineColor = new AWTColor(ContextCompat.getColor(context, ColorRes.report_line));
        contentStream.beginText();
        contentStream.setFont(font, 10.0F);
        contentStream.setNonStrokingColor(footerTextColor);
        // When the language is ja, the bottom note starts 2.5 pt left of the margin; every other
        // language starts it exactly at 56.692917.
        float languageShift = context.getString(StringRes.locale_language).equals("ja") ? -2.5F : 0.0F;
        TextCursor.moveTo(this, font, 10.0F, 19.84253F,
                BaselineOffset.compute(this, font, 10.0F, 11.338583F - getChartHeight(font), 2.0F), contentStream,
                languageShift + 56.692917F);
        contentStream.showText(context.getString(StringRes.bottom_note));
        contentStream.endText();
        contentStream.saveGraphicsState();
        contentStream.setStrokingColor(footerLineColor);
        // The footer line runs 0.85 pt below the note's top and spans the same 56.692917 to
        // 552.7559 width as the grid.
        contentStream.moveTo(56.692917F, 18.992136F);
        contentStream.lineTo(552.7559F, 18.992136F);
        contentStream.stroke();
    }

    /**
     * Draws the chart grid, 175 mm wide and 180 mm tall, from x 56.692917 to 552.7559 and from y
     * 561.2598 down to 51.02359. 2.8346457 pt is 1 mm. Three passes of rising weight draw each
     * line position once, in its strongest colour: minor lines every mm, medium lines every 5 mm,
     * and major verticals every 25 mm, followed by the two borders. The state saved at the start
     * is not restored here, so the stroking colour left set is the major one.
     */
    public final void drawGrid(Context context, PDPageContentStream contentStream) throws IOException {
        AWTColor CellDivideColor5 = new AWTColor(ContextCompat.getColor(context, ColorRes.grid_major));
        AWTColor CellDivideColor5s = new AWTColor(ContextCompat.getColor(context, ColorRes.grid_medium));
        AWTColor CellDivideColor1 = new AWTColor(ContextCompat.getColor(context, ColorRes.grid_minor));

        contentStream.saveGraphicsState();

        // 1mm vertical lines
        contentStream.setStrokingColor(CellDivideColor1);
        // j counts positions inside a 5 mm group and skips every fifth. k reaches 25 only at i =
        // 30, 60, and so on, where j is also 5, so it changes nothing. The lines drawn are exactly
        // those at i not divisible by 5: 1–4, 6–9, up to 171–174.
        for (int i = 1, j = 1, k = 1; i <= 175; i++) {
            if (k == 25) {
                k = 1;
                j = 1;
            } else if (j == 5) {
                j = 1;
            } else {
                float x = i * 2.8346457F + 56.692917F;
                contentStream.moveTo(x, 561.2598F);
                contentStream.lineTo(x, 51.02359F);
                contentStream.stroke();
                j++;
                k++;
            }
        }

        // 1mm horizontal lines
        for (int i = 1, j = 1; i < 180; i++) {
            // Rows run from 1 mm to 179 mm below the top and again skip multiples of 5. The
            // positions at 0 and 180 mm are the borders drawn at the end.
            if (j == 5) {
                j = 1;
            } else {
                float y = 561.2598F - i * 2.8346457F;
                contentStream.moveTo(56.692917F, y);
                contentStream.lineTo(552.7559F, y);
                contentStream.stroke();
                j++;
            }
        }

        // 5mm vertical lines
        contentStream.setStrokingColor(CellDivideColor5s);
        // j tracks the 5 mm position inside each 25 mm span, so i = 25, 50, up to 175, is skipped
        // and left for the major pass. For example, 5, 10, 15 and 20 are drawn, 25 is skipped, and
        // 30 is drawn again.
        for (int i = 5, j = 5; i <= 175; i += 5) {
            if (j == 25) {
                j = 5;
            } else {
                float x = i * 2.8346457F + 56.692917F;
                contentStream.moveTo(x, 561.2598F);
                contentStream.lineTo(x, 51.02359F);
                contentStream.stroke();
                j += 5;
            }
        }

        // 5mm horizontal lines
        for (int i = 5; i < 180; i += 5) {
            // Every 5 mm horizontal from 5 to 175 uses the medium colour. No horizontal line gets
            // the major colour except the two borders.
            float y = 561.2598F - i * 2.8346457F;
            contentStream.moveTo(56.692917F, y);
            contentStream.lineTo(552.7559F, y);
            contentStream.stroke();
        }

        // 25mm vertical lines
        contentStream.setStrokingColor(CellDivideColor5);
        // i = 0, 25, up to 175, gives 8 verticals, including both side edges of the grid.
        for (int i = 0; i <= 175; i += 25) {
            float x = i * 2.8346457F + 56.692917F;
            contentStream.moveTo(x, 561.2598F);
            contentStream.lineTo(x, 51.02359F);
            contentStream.stroke();
        }

        // Top and bottom border
        contentStream.setStrokingColor(CellDivideColor5);
        // The borders extend 0.25 pt beyond each side, to 56.442917 and 553.0059, so they reach
        // past the ends of the side verticals.
        contentStream.moveTo(56.442917F, 561.2598F);
        contentStream.lineTo(553.0059F, 561.2598F);
        contentStream.stroke();
        contentStream.moveTo(56.442917F, 51.02359F);
        contentStream.lineTo(553.0059F, 51.02359F);
        contentStream.stroke();
    }

    /**
     * Draws the calibration pulse, then the "1011" trace as one path. Each row holds 875 samples
     * across the grid width, the trace wraps onto up to five rows, and segments are clipped where
     * they cross the grid's top or bottom. The "1086" setting scales both the pulse and the trace.
     */
    public final void drawWaveform(Context context, PDPageContentStream contentStream, Bundle record, float samplingFrequency)
            throws IOException {
        Bundle p = record.getBundle("1086");
        int out_num = p != null ? (int) p.getLong("measurement") : 0;
        float[] scales = GAIN_SCALES;
        // Out-of-range settings are clamped rather than rejected: -2 uses index 0 and 9 uses index
        // 3.
        float scale = scales[Math.min(Math.max(out_num, 0), scales.length - 1)];

        // Calibration pulse
        contentStream.saveGraphicsState();
        contentStream.setStrokingColor(new AWTColor(ContextCompat.getColor(context, ColorRes.calibration_pulse)));
        // The pulse is 10 mm (28.346458 pt) tall times the scale, with its top on the grid's top
        // edge. At scale 2 it reaches down 56.69 pt to 504.5669, the first row's baseline. Its
        // shape is 1.5 mm flat, a rise, 2 mm flat, a drop and 1.5 mm flat, ending at x 70.86614.
        float pulseHeight = 28.346458F * scale;
        float pulseBottom = 561.2598F - pulseHeight;
        contentStream.moveTo(56.692917F, pulseBottom);
        contentStream.lineTo(60.944885F, pulseBottom);
        float pulseTop = pulseBottom + pulseHeight;
        contentStream.lineTo(60.944885F, pulseTop);
        contentStream.lineTo(66.614174F, pulseTop);
        float pulseEnd = pulseTop - pulseHeight;
        contentStream.lineTo(66.614174F, pulseEnd);
        contentStream.lineTo(70.86614F, pulseEnd);
        contentStream.stroke();

        contentStream.setStrokingColor(new AWTColor(ContextCompat.getColor(context, ColorRes.waveform)));
        Bundle record2 = record.getBundle("1011");
        // Without the "1011" bundle, or with a null or empty measurements array below, only the
        // pulse is drawn and the stroking colour is left set to the waveform colour.
        if (record2 == null) {
            DebugLog.eLogKind kind = DebugLog.eLogKind.S;
            return;
        }
        long[] array = record2.getLongArray("measurements");
        if (array != null && array.length != 0) {
            DebugLog.eLogKind kind = DebugLog.eLogKind.S;
            Arrays.toString(array);
            int exponent = record2.getInt("exponent");
            int displayData_size = array.length;
            float[] values = new float[displayData_size];
            // Each sample becomes sample × 10^exponent. A missing exponent reads as 0, which
            // leaves the samples unchanged.
            for (int i = 0; i < displayData_size; i++) {
                double sample = array[i];
                values[i] = (float) (Math.pow(10.0, exponent) * sample);
            }
            // The vertical offset is value × 0.028346457 × samplingFrequency × 0.001 × scale
            // points. For example, value 1000 with samplingFrequency 500 and scale 1 rises 1000 ×
            // 0.028346457 × 500 × 0.001 ≈ 14.17 pt. The path starts at the first sample above row
            // one's baseline 504.5669, which is 20 mm below the grid top.
            float firstY = values[0] * 0.028346457F * samplingFrequency * 0.001F * scale;
            float baseY = 504.5669F;
            float previousY = firstY + 504.5669F;
            contentStream.moveTo(56.692917F, previousY);
            // 875 samples per line, at most 3750 samples
            int column = 0;
            // Each sample moves x by 0.56692916 pt (0.2 mm), so 875 steps span 496.06 pt, the grid
            // width. column counts samples on the current row. aboveY and belowY hold the last y
            // outside the grid on each side, and 0 means the trace is inside.
            float x = 56.692917F;
            float aboveY = 0.0F;
            float belowY = 0.0F;
            for (int index = 0; index < displayData_size && index < 3750; index++) {
                // At a wrap the baseline drops 99.2126 pt (35 mm). The rows sit at 504.57, 405.35,
                // 306.14, 206.93 and 107.72, and the fifth row holds samples 3500 to 3749.
                if (column == 875) {
                    baseY -= 99.2126F;
                }
                float pointY = values[index] * 0.028346457F * samplingFrequency * 0.001F * scale + baseY;
                float shift;
                float drawY;
                // Clip at the top of the grid
                upperClip: {
                    // This is the upper clip. The first sample above the top draws a segment only
                    // to where it meets the top, found by linear interpolation. Previous 550 and
                    // current 570 give (561.26 - 550) / 20 ≈ 0.563, so the segment ends 0.563 of a
                    // step along. x is pulled back by the rest of the step, shift ≈ 0.248, and
                    // that is added back after lineTo.
                    if (pointY > 561.2598F) {
                        if (aboveY == 0.0F) {
                            // At the row's first x there is no earlier point on this row to join
                            // to, so the sample is only recorded as above the grid and nothing is
                            // drawn.
                            if (x != 56.692917F) {
                                shift = 0.56692916F - (561.2598F - previousY) / (pointY - previousY) * 0.56692916F;
                                x -= shift;
                                drawY = 561.2598F;
                                break upperClip;
                            }
                        } else if (column == 875) {
                            column = 0;
                            x = 56.692917F;
                        }
                        x += 0.56692916F;
                        column++;
                        previousY = pointY;
                        aboveY = previousY;
                        continue;
                    }
                    // When the trace comes back inside, the pen jumps with moveTo to the point
                    // where the segment from the last value above crosses the top, and the lineTo
                    // below continues from there. x ends unchanged, because reentryX + reentry is
                    // the old x again.
                    if (aboveY != 0.0F) {
                        float reentry = 0.56692916F - (aboveY - 561.2598F) / (aboveY - pointY) * 0.56692916F;
                        float reentryX = x - reentry;
                        contentStream.moveTo(reentryX, 561.2598F);
                        x = reentryX + reentry;
                        shift = 0.0F;
                        drawY = pointY;
                        // From here on, pointY holds the value stored into aboveY at the end of
                        // the step. It is 0 after a re-entry or for a point inside the grid, and
                        // the y itself after the first crossing of the top.
                        pointY = 0.0F;
                    } else {
                        drawY = pointY;
                        pointY = aboveY;
                        shift = 0.0F;
                    }
                }
                // lineY defaults to the bottom edge, which is where a downward crossing draws to.
                float lineY = 51.02359F;
                // Clip at the bottom of the grid
                lowerClip: {
                    // The lower clip mirrors the upper one with the signs flipped. (-51.02359 +
                    // previousY) / (-drawY + previousY) equals (previousY - 51.02359) / (previousY
                    // - drawY), the fraction of the step travelled before the crossing.
                    if (drawY < 51.02359F) {
                        if (belowY == 0.0F) {
                            if (x != 56.692917F) {
                                float negativePrevious = previousY * -1.0F;
                                shift = 0.56692916F - (-51.02359F - negativePrevious) / (drawY * -1.0F - negativePrevious)
                                        * 0.56692916F;
                                x -= shift;
                                belowY = drawY;
                                break lowerClip;
                            }
                        } else if (column == 875) {
                            x = 56.692917F;
                            column = 0;
                        }
                        x += 0.56692916F;
                        column++;
                        aboveY = pointY;
                        previousY = drawY;
                        belowY = previousY;
                        continue;
                    }
                    // Returning from below moves the pen to the crossing on the bottom edge and
                    // clears belowY, so the trace counts as inside again.
                    if (belowY != 0.0F) {
                        float negativeBelow = belowY * -1.0F;
                        float reentry = 0.56692916F - (negativeBelow - -51.02359F) / (negativeBelow - -1.0F * drawY)
                                * 0.56692916F;
                        float reentryX = x - reentry;
                        contentStream.moveTo(reentryX, 51.02359F);
                        x = reentryX + reentry;
                        shift = 0.0F;
                        belowY = 0.0F;
                    }
                    lineY = drawY;
                }
                // A full row starts a new subpath at the left edge instead of drawing a line back
                // across the page, so consecutive rows are not joined.
                if (column == 875) {
                    contentStream.moveTo(56.692917F, lineY);
                    x = 56.692917F;
                    column = 0;
                } else {
                    contentStream.lineTo(x, lineY);
                }
                // Adding shift back undoes the pull-back made for a crossing, which keeps x on the
                // 0.2 mm sample positions.
                x = x + 0.56692916F + shift;
                column++;
                previousY = lineY;
                aboveY = pointY;
            }
            // All rows are stroked together, once, in the waveform colour set before the loop.
            contentStream.stroke();
            return;
        }
        DebugLog.eLogKind kind = DebugLog.eLogKind.S;
    }

    /**
     * Draws the comment label, its underline and the "1084" text in the right column, just above
     * the grid.
     */
    public final void drawCommentField(Context context, PDPageContentStream contentStream, PDFont font, Bundle record)
            throws IOException {
        AWTColor BLACK = new AWTColor(ContextCompat.getColor(context, ColorRes.report_text));
        AWTColor BLUE = new AWTColor(ContextCompat.getColor(context, ColorRes.report_label));
        AWTColor LINE_COLOR_BASIC_INFO = new AWTColor(ContextCompat.getColor(context, ColorRes.report_line));

        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(BLUE);
        float labelOffset = BaselineOffset.compute(this, font, 8.0F, 11.338583F - getChartHeight(font), 2.0F);
        TextCursor.moveTo(this, font, 8.0F, 572.5984F, labelOffset, contentStream, 334.48822F);
        String text = context.getString(StringRes.comment_label);
        contentStream.showText(text);
        contentStream.endText();
        contentStream.saveGraphicsState();
        contentStream.setStrokingColor(LINE_COLOR_BASIC_INFO);
        contentStream.moveTo(334.48822F, 571.748F);
        contentStream.lineTo(552.7559F, 571.748F);
        contentStream.stroke();
        // The comment text starts 2 mm after the label, on the label's baseline offset.
        float x = measureText(text, font, 8.0F) + 334.48822F + 5.6692915F;
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(BLACK);
        contentStream.newLineAtOffset(x, 572.5984F - getFontAscent(font, 8.0F) + labelOffset);
        Bundle p = record.getBundle("1084");
        String tmp = "";
        if (p != null) {
            String value = p.getString("text");
            if (value != null) {
                tmp = value;
            }
        }
        // Replace CR->Space for 1-line display; longer comments are cut to 25 characters plus a suffix
        String comment = sanitizeText(font, tmp.replace(LINE_SEPARATOR, " "));
        // Up to 26 chars are shown whole. From 27 chars on, the first 25 are kept and
        // truncation_suffix is appended, so a 30-char comment shows 25 chars plus the suffix. The
        // count is taken after sanitizing.
        contentStream.showText(comment.length() > 26
                ? comment.substring(0, 25) + context.getString(StringRes.truncation_suffix) : comment);
        contentStream.endText();
    }

    /**
     * Builds one 7 pt note line from resource strings chosen by the "1086" and "1012"
     * measurements, plus the user number. It also right-aligns footer_right on the same line,
     * which ends at the right margin 552.7559.
     */
    public final void drawNoteSection(Context context, PDPageContentStream contentStream, PDFont font, Bundle record,
            String userNo) throws IOException {
        AWTColor BLACK = new AWTColor(ContextCompat.getColor(context, ColorRes.report_text));
        StringBuilder jsNotice = new StringBuilder().append(context.getString(StringRes.footer_prefix));
        Bundle p = record.getBundle("1086");
        int detection = 0;
        int out_num;
        if (p != null) {
            out_num = (int) p.getLong("measurement");
        } else {
            out_num = 0;
        }
        String str = context.getString(StringRes.footer_mode_default);
        // out_num 1 picks footer_mode_1 and 3 picks footer_mode_3; every other value, including a
        // missing bundle's 0, keeps the default. drawWaveform reads the same key for its gain, so
        // mode 1 goes with half height and mode 3 with double. Values above 3 print the default
        // text but still draw at double height.
        if (out_num != 1) {
            if (out_num == 3) {
                str = context.getString(StringRes.footer_mode_3);
            }
        } else {
            str = context.getString(StringRes.footer_mode_1);
        }
        StringBuilder withMode = jsNotice.append(str).append(context.getString(StringRes.footer_separator));
        Bundle detectionBundle = record.getBundle("1012");
        if (detectionBundle != null) {
            detection = (int) detectionBundle.getLong("measurement");
        }
        String defaultDetection = context.getString(StringRes.footer_detection_default);
        // Detection values 2 and 3 select the alternate text; any other value, or a missing "1012"
        // bundle, selects the default. userNo must be non-null, because sanitizeText reads its
        // length.
        StringBuilder notice = withMode.append(detection == 2 || detection == 3
                        ? context.getString(StringRes.footer_detection_alternate) : defaultDetection)
                .append(context.getString(StringRes.footer_user_prefix)).append(sanitizeText(font, userNo));

        contentStream.beginText();
        contentStream.setFont(font, 7.0F);
        contentStream.setNonStrokingColor(BLACK);
        TextCursor.moveTo(this, font, 7.0F, 36.850403F,
                BaselineOffset.compute(this, font, 7.0F, 11.338583F - getChartHeight(font), 2.0F), contentStream,
                56.692917F);
        contentStream.showText(notice.toString());
        contentStream.endText();

        // Right-aligned text; the offset compensates the -0.3 character spacing
        contentStream.beginText();
        contentStream.setFont(font, 7.0F);
        String rightText = context.getString(StringRes.footer_right);
        float addon = rightText.length() * -0.3F;
        // x = right edge - width + 0.3 × length. A 20-char text measured at 100 pt starts at
        // 552.7559 - 100 + 6 = 458.7559, because each char is drawn 0.3 pt closer together than
        // measureText assumes.
        float x = 552.7559F - measureText(rightText, font, 7.0F) - addon;
        TextCursor.moveTo(this, font, 7.0F, 36.850403F, BaselineOffset.compute(this, font, 7.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F), contentStream, x);
        contentStream.showText(rightText);
        contentStream.endText();
    }

    // Second checklist
    public final void drawTableSection(Context context, PDDocument pdfDocument, PDPageContentStream contentStream,
            PDFont font, Bundle record) throws IOException {
        // Rows sit at 615.1181, 600.9449 and 586.77167 and hold options 1 to 9, three per row.
        // Option 10 and its free-text line take a fourth row at 572.5984.
        AWTColor BLACK = new AWTColor(ContextCompat.getColor(context, ColorRes.report_text));
        AWTColor BLUE = new AWTColor(ContextCompat.getColor(context, ColorRes.report_label));
        AWTColor LINE_COLOR_BASIC_INFO = new AWTColor(ContextCompat.getColor(context, ColorRes.report_line));

        // Heading
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(BLUE);
        contentStream.newLineAtOffset(56.692917F, 632.126F - getFontAscent(font, 8.0F));
        contentStream.showText(context.getString(StringRes.checklist2_heading));
        contentStream.endText();

        // Row1, first column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset1 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F);
        String number1 = NumberLabel.build(context, StringRes.number_1, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 615.1181F, offset1, contentStream,
                TextCentering.centerX(this, number1, font, 8.0F, 11.338583F, 2.0F, 56.692917F));
        TextWriter.showAndRestart(contentStream, number1, font, 8.0F, BLACK);
        TextCursor.moveTo(this, font, 8.0F, 615.1181F, offset1, contentStream, 68.0315F);
        String option1 = context.getString(StringRes.checklist2_option_1);
        contentStream.showText(option1);
        contentStream.endText();

        // Row2, first column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset4 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F);
        String number4 = NumberLabel.build(context, StringRes.number_4, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 600.9449F, offset4, contentStream,
                TextCentering.centerX(this, number4, font, 8.0F, 11.338583F, 2.0F, 56.692917F));
        TextWriter.showAndRestart(contentStream, number4, font, 8.0F, BLACK);
        TextCursor.moveTo(this, font, 8.0F, 600.9449F, offset4, contentStream, 68.0315F);
        String option4 = context.getString(StringRes.checklist2_option_4);
        contentStream.showText(option4);
        contentStream.endText();

        // Row3, first column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset7 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F);
        String number7 = NumberLabel.build(context, StringRes.number_7, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 586.77167F, offset7, contentStream,
                TextCentering.centerX(this, number7, font, 8.0F, 11.338583F, 2.0F, 56.692917F));
        TextWriter.showAndRestart(contentStream, number7, font, 8.0F, BLACK);
        TextCursor.moveTo(this, font, 8.0F, 586.77167F, offset7, contentStream, 68.0315F);
        String option7 = context.getString(StringRes.checklist2_option_7);
        contentStream.showText(option7);
        contentStream.endText();

        // Row4, first column: option with a free text line
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset10 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F);
        float ascent = getFontAscent(font, 8.0F);
        // checkY starts at row four's top, so option 10 (measurement 2) only needs checkX set in
        // the switch below.
        float checkY = 572.5984F;
        contentStream.newLineAtOffset(56.692917F, 572.5984F - ascent + offset10);
        // Option 10's number is the number_10 string plus ".", placed at the column edge rather
        // than centred in the number cell.
        contentStream.showText(context.getString(StringRes.number_10) + ".");
        contentStream.endText();
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(BLACK);
        String option10 = context.getString(StringRes.checklist2_option_10);
        TextCursor.moveTo(this, font, 8.0F, 572.5984F, offset10, contentStream, 68.0315F);
        contentStream.showText(option10);
        contentStream.endText();
        // As in the first checklist, the free-text line is 80 mm long and starts after the option
        // text, 0.85 pt below the row top. The typed text starts 1 mm in from the start of the
        // line.
        float lineX = measureText(option10, font, 8.0F) + 68.0315F;
        contentStream.saveGraphicsState();
        contentStream.setStrokingColor(LINE_COLOR_BASIC_INFO);
        contentStream.moveTo(lineX, 571.748F);
        contentStream.lineTo(226.77167F + lineX, 571.748F);
        contentStream.stroke();
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(BLACK);
        contentStream.newLineAtOffset(lineX + 2.8346457F, 572.5984F - getFontAscent(font, 8.0F) + offset10);
        // The "1088" bundle supplies both this free text and the single selected option read at
        // the end of the method.
        Bundle p = record.getBundle("1088");
        String otherText = "";
        if (p != null) {
            String value = p.getString("text");
            if (value != null) {
                otherText = value;
            }
        }
        // Replace CR->Space for 1-line display, at most 30 characters
        String sanitized = sanitizeText(font, otherText.replace(LINE_SEPARATOR, " "));
        contentStream.showText(sanitized.length() > 30 ? sanitized.substring(0, 30) : sanitized);
        contentStream.endText();

        // Second column starts after the widest first column text
        float w1 = measureText(option1, font, 8.0F);
        float w4 = measureText(option4, font, 8.0F);
        float w7 = measureText(option7, font, 8.0F);
        float maxWidth;
        // Only the first-column widths of rows one to three count, because row four holds only
        // option 10 and its line. A tie is resolved to the later width, which has the same value.
        if (w1 > w4) {
            if (w1 > w7) {
                maxWidth = w1 + 11.338583F;
            } else {
                maxWidth = w7 + 11.338583F;
            }
        } else if (w4 > w7) {
            maxWidth = w4 + 11.338583F;
        } else {
            maxWidth = w7 + 11.338583F;
        }
        float secondColumnX = maxWidth + 56.692917F + 8.503937F;

        // Row1, second column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(BLACK);
        float secondOffset = BaselineOffset.compute(this, font, 8.0F, 11.338583F - getChartHeight(font), 2.0F);
        String number2 = NumberLabel.build(context, StringRes.number_2, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 615.1181F, secondOffset, contentStream,
                TextCentering.centerX(this, number2, font, 8.0F, 11.338583F, 2.0F, secondColumnX));
        contentStream.showText(number2);
        contentStream.endText();
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(BLACK);
        float secondTextX = secondColumnX + 11.338583F;
        TextCursor.moveTo(this, font, 8.0F, 615.1181F, secondOffset, contentStream, secondTextX);
        String option2 = context.getString(StringRes.checklist2_option_2);
        contentStream.showText(option2);
        contentStream.endText();

        // Row2, second column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset5 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F);
        String number5 = NumberLabel.build(context, StringRes.number_5, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 600.9449F, offset5, contentStream,
                TextCentering.centerX(this, number5, font, 8.0F, 11.338583F, 2.0F, secondColumnX));
        TextWriter.showAndRestart(contentStream, number5, font, 8.0F, BLACK);
        TextCursor.moveTo(this, font, 8.0F, 600.9449F, offset5, contentStream, secondTextX);
        String option5 = context.getString(StringRes.checklist2_option_5);
        contentStream.showText(option5);
        contentStream.endText();

        // Row3, second column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset8 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F);
        String number8 = NumberLabel.build(context, StringRes.number_8, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 586.77167F, offset8, contentStream,
                TextCentering.centerX(this, number8, font, 8.0F, 11.338583F, 2.0F, secondColumnX));
        TextWriter.showAndRestart(contentStream, number8, font, 8.0F, BLACK);
        TextCursor.moveTo(this, font, 8.0F, 586.77167F, offset8, contentStream, secondTextX);
        String option8 = context.getString(StringRes.checklist2_option_8);
        contentStream.showText(option8);
        contentStream.endText();

        // Third column starts after the widest second column text
        float w2 = measureText(option2, font, 8.0F);
        float w5 = measureText(option5, font, 8.0F);
        float w8 = measureText(option8, font, 8.0F);
        float secondMaxWidth;
        if (w2 > w5) {
            if (w2 > w8) {
                secondMaxWidth = w2 + 11.338583F;
            } else {
                secondMaxWidth = w8 + 11.338583F;
            }
        } else if (w5 > w8) {
            secondMaxWidth = w5 + 11.338583F;
        } else {
            secondMaxWidth = w8 + 11.338583F;
        }
        float thirdColumnX = secondColumnX + secondMaxWidth + 8.503937F;

        // Row1, third column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(BLACK);
        float thirdOffset = BaselineOffset.compute(this, font, 8.0F, 11.338583F - getChartHeight(font), 2.0F);
        String number3 = NumberLabel.build(context, StringRes.number_3, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 615.1181F, thirdOffset, contentStream,
                TextCentering.centerX(this, number3, font, 8.0F, 11.338583F, 2.0F, thirdColumnX));
        contentStream.showText(number3);
        contentStream.endText();
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        contentStream.setNonStrokingColor(BLACK);
        float thirdTextX = thirdColumnX + 11.338583F;
        TextCursor.moveTo(this, font, 8.0F, 615.1181F, thirdOffset, contentStream, thirdTextX);
        contentStream.showText(context.getString(StringRes.checklist2_option_3));
        contentStream.endText();

        // Row2, third column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset6 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F);
        String number6 = NumberLabel.build(context, StringRes.number_6, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 600.9449F, offset6, contentStream,
                TextCentering.centerX(this, number6, font, 8.0F, 11.338583F, 2.0F, thirdColumnX));
        TextWriter.showAndRestart(contentStream, number6, font, 8.0F, BLACK);
        TextCursor.moveTo(this, font, 8.0F, 600.9449F, offset6, contentStream, thirdTextX);
        contentStream.showText(context.getString(StringRes.checklist2_option_6));
        contentStream.endText();

        // Row3, third column
        contentStream.beginText();
        contentStream.setFont(font, 8.0F);
        float offset9 = BaselineOffset.compute(this, font, 8.0F,
                TextColor.applyAndOffset(contentStream, BLACK, this, font, 11.338583F), 2.0F);
        String number9 = NumberLabel.build(context, StringRes.number_9, new StringBuilder(), ".");
        TextCursor.moveTo(this, font, 8.0F, 586.77167F, offset9, contentStream,
                TextCentering.centerX(this, number9, font, 8.0F, 11.338583F, 2.0F, thirdColumnX));
        TextWriter.showAndRestart(contentStream, number9, font, 8.0F, BLACK);
        TextCursor.moveTo(this, font, 8.0F, 586.77167F, offset9, contentStream, thirdTextX);
        contentStream.showText(context.getString(StringRes.checklist2_option_9));
        contentStream.endText();

        // Check mark of the selected option
        int measurement;
        // The measurement must be exactly one power of two. 2 marks option 10, and 4, 8, up to
        // 1024 mark options 1 to 9 in reading order: 64 is option 5 at secondColumnX on 600.9449.
        // Cases 16, 128 and 1024 keep the initial thirdColumnX. Any other value, including
        // combinations and a missing bundle's 0, returns with no mark.
        if (p != null) {
            measurement = (int) p.getLong("measurement");
        } else {
            measurement = 0;
        }
        float checkX = thirdColumnX;
        switch (measurement) {
            case 2:
                checkX = 56.692917F;
                break;
            case 4:
                checkY = 615.1181F;
                checkX = 56.692917F;
                break;
            case 8:
                checkY = 615.1181F;
                checkX = secondColumnX;
                break;
            case 16:
                checkY = 615.1181F;
                break;
            case 32:
                checkY = 600.9449F;
                checkX = 56.692917F;
                break;
            case 64:
                checkY = 600.9449F;
                checkX = secondColumnX;
                break;
            case 128:
                checkY = 600.9449F;
                break;
            case 256:
                checkY = 586.77167F;
                checkX = 56.692917F;
                break;
            case 512:
                checkY = 586.77167F;
                checkX = secondColumnX;
                break;
            case 1024:
                checkY = 586.77167F;
                break;
            default:
                return;
        }
        drawImage(context, pdfDocument, contentStream, checkX, checkY - 11.338583F, 11.338583F, 11.338583F, "png/report_select_4.png");
    }
}
