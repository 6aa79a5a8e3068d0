/*
 * Sends a PDF that already exists on disk to the Android print framework. The constructor keeps
 * the context for strings and also casts it to the CallBackListener. The framework then calls
 * onLayout, which reports a single document, and onWrite, which copies the first file in the list
 * to the printer's descriptor byte for byte. When the print session ends, onFinish tells the
 * listener through onPrintClosed.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.print;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.ixdadex.healthcare.ixdadex_connect.utility.DebugLog;

public class PdfPrintDocumentAdapter extends PrintDocumentAdapter {
    private static final String logTag = DebugLog.describeClass(PdfPrintDocumentAdapter.class);
    private Context context;
    private ArrayList files;
    private PdfPrintDocumentAdapter.CallBackListener listener;

    public PdfPrintDocumentAdapter(Context context, ArrayList files) {
        this.context = context;
        this.files = files;
        // The context must implement CallBackListener. If it does not, this cast throws
        // ClassCastException when the adapter is built, not later at print time.
        this.listener = (PdfPrintDocumentAdapter.CallBackListener)context;
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The framework calls onFinish once, when the print session ends, so the listener hears of
        // the close whether the job printed, failed or was cancelled.
        this.listener.onPrintClosed();
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
        } else {
            // The job name comes from a string resource of the context. Content type 0 is
            // PrintDocumentInfo.CONTENT_TYPE_DOCUMENT, and no page count is set.
            PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(this.context.getString(2131952532));
            builder.setContentType(0);
            // Passing true marks the layout as changed, so the framework asks for the content
            // again through onWrite.
            callback.onLayoutFinished(builder.build(), true);
        }

    }

    /**
     * Only the first entry of files is sent, and it must be a File because of the cast. A null or
     * empty list writes nothing. Any exception is logged, and the write is reported as failed.
     */
    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        try (FileOutputStream outputStream = new FileOutputStream(destination.getFileDescriptor())) {
            if (this.files != null && this.files.size() > 0) {
                try (InputStream inputStream = new FileInputStream((File)this.files.get(0))) {

                // The file is copied in 10240-byte chunks. read returns -1 only at the end of the
                // file, which ends the loop.
                byte[] buffer = new byte[10240];

                int length;
                while((length = inputStream.read(buffer)) >= 0) {
                    outputStream.write(buffer, 0, length);
                }
                }
            }
        } catch (Exception e) {
            DebugLog.logErrorMessage(logTag, "onWrite Exception : " + e.getMessage());
            callback.onWriteFailed(e.getMessage());
            return;
        }

        // Neither pages nor cancellationSignal is checked: the whole file is sent and reported as
        // all pages. A null or empty list also reaches this success call.
        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
    }

    public interface CallBackListener {
        void onPrintClosed();
    }
}
