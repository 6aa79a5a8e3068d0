// Stand-in for the ECG vendor SDK's PDF report helper (outside code, not served by any registry): it
// writes one A4 page with the footer, patient, recording date, determination, comment and memo lines,
// then hands the file to the listener (onShowPdf), or reports onError.
package com.evdabex.ecg.record;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import com.evdabex.api.EvdaBexEcg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;

public class EvdaBexPdfHelper {
    public enum PdfType {
        NO_TITLE,
    }

    public enum Size {
        A_4,
    }

    public interface PdfListener {
        void onEncryptPdf(File path, String password);

        void onError();

        void onShowPdf(File path);
    }

    public static class PatientInfo {
        final String name;
        final String id;
        final Date birthDate;
        final String gender;

        public PatientInfo(String name, String id, Date birthDate, String gender) {
            this.name = name;
            this.id = id;
            this.birthDate = birthDate;
            this.gender = gender;
        }
    }

    public void createPdfWithEncryptionPrompt(Activity activity, PdfType type, EvdaBexEcg ecg, Size size, File file,
            String password, PatientInfo patient, String comment, String memo, String footer, PdfListener listener,
            boolean encrypt, boolean showTitle) {
        String determination = ecg.getEcgEvaluation() == null || ecg.getEcgEvaluation().getAlgorithmResultText() == null
                ? "" : ecg.getEcgEvaluation().getAlgorithmResultText().toString();
        String[] lines = {patient.name, DateFormat.getDateTimeInstance().format(new Date(ecg.getRecordedAtMs())),
                determination, comment, memo, footer};
        PdfDocument document = new PdfDocument();
        // A4 at 72 dpi
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(595, 842, 1).create());
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        paint.setTextSize(10f);
        float y = 40f;
        for (String line : lines) {
            canvas.drawText(line == null ? "" : line, 40f, y, paint);
            y += 16f;
        }
        document.finishPage(page);
        try (OutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } catch (IOException e) {
            listener.onError();
            return;
        } finally {
            document.close();
        }
        listener.onShowPdf(file);
    }
}
