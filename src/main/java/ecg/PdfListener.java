package ecg;

/**
 * Receives the outcome of saving an ECG PDF report.
 */
public interface PdfListener {
    void savePdfSuccess(String[] filePathList);

    void savePdfError(String riInfo, PdfErrorInfo pdfErrorInfo);
}
