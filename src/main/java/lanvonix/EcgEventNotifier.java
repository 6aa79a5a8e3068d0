/*
 * Forwards recording, PDF-saving, screen, connection-cancel and error events to the registered
 * listeners on a single background Android HandlerThread. Each notify method checks that the
 * relevant listener is set and its arguments are acceptable, logs, and posts a task that calls a
 * private dispatch method, which invokes the listener callback on the handler's thread.
 * startHandler must run before any notify call that posts, because handler stays null until then.
 * Errors take two steps: setErrorInfo records the first error, then notifyError or
 * notifyConnectCancelError delivers it once, until reset clears both.
 */
package lanvonix;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.Arrays;
import java.util.Objects;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

import ecg.ConnectCancelListener;
import ecg.EcgListener;
import ecg.PdfErrorInfo;
import ecg.PdfListener;

public final class EcgEventNotifier {
    /**
     * Receives recording events, screen changes, errors and recording or device-setting results.
     * The notify methods that target it do nothing while it is null.
     */
    public EcgListener listener;
    /**
     * Target of the save-PDF success and error callbacks.
     */
    public PdfListener pdfListener;
    /**
     * Target of both notifyConnectCancel and notifyConnectCancelError, which reach the same
     * onConnectCancel method.
     */
    public ConnectCancelListener connectListener;
    /**
     * Created in the constructor but only started by startHandler.
     */
    public final HandlerThread handlerThread;
    public Handler handler;
    /**
     * First error recorded since the last reset. Later setErrorInfo calls do not replace it.
     */
    public StatusInfo errorInfo;
    /**
     * Set once an error has been posted. notifyError and notifyConnectCancelError share it, so
     * only the first of them to run delivers the error before each reset.
     */
    public boolean errorNotified;

    public EcgEventNotifier() {
        listener = null;
        pdfListener = null;
        connectListener = null;
        handlerThread = new HandlerThread("EventNotifierHandler");
        handler = null;
        // Starts with no stored error and the delivered flag cleared.
        reset();
    }

    public static EcgEventNotifier instance;

    /**
     * Lazily creates the single shared instance. The method is synchronized so that concurrent
     * first calls get the same object.
     */
    public static synchronized EcgEventNotifier getInstance() {
        if (instance == null) {
            instance = new EcgEventNotifier();
        }
        return instance;
    }

    public void notifySavePdfError(String riInfo, PdfErrorInfo pdfErrorInfo) {
        if (pdfListener == null) {
            DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
            return;
        }
        // Only a non-null riInfo is forwarded. The error code is logged as 16 hex digits, for
        // example 255 prints as 0x00000000000000ff.
        if (riInfo != null) {
            DebugLog.eLogKind logKind2 = DebugLog.eLogKind.M;
            String infoInMethod2 = "[EcgLib]";
            String infoInMethod3 = "a";
            DebugLog.debugInMethod(infoInMethod2, infoInMethod3, logKind2, new StringBuilder("[notifySavePdf]fail pdfErrorInfo=")
                    .append(String.format("0x%016x", new Object[]{Long.valueOf(pdfErrorInfo.getCode())}))
                    .toString());
            handler.post(() -> {
                dispatchSavePdfError(riInfo, pdfErrorInfo);
            });
            return;
        }
        DebugLog.eLogKind logKind3 = DebugLog.eLogKind.S;
    }

    public void notifySavePdfSuccess(String[] filePathList) {
        if (pdfListener == null) {
            DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
            return;
        }
        // A null or empty path array is dropped, so the listener only receives arrays with at
        // least one path.
        if (filePathList != null && filePathList.length != 0) {
            DebugLog.debugInMethod("[EcgLib]", "a", DebugLog.eLogKind.M, "[notifySavePdf]success");
            handler.post(() -> dispatchSavePdfSuccess(filePathList));
            return;
        }
        DebugLog.eLogKind logKind3 = DebugLog.eLogKind.S;
    }

    public void notifyFragmentChanged(int screenType) {
        if (listener == null) {
            DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
            return;
        }
        // Only screen types 0 through 3 inclusive are posted. For example, 4 or -1 is dropped.
        if (screenType < 0 || screenType > 3) {
            DebugLog.eLogKind logKind2 = DebugLog.eLogKind.S;
            return;
        }
        DebugLog.debugInMethod("[EcgLib]", "a", DebugLog.eLogKind.M, "[notifyFragmentChanged]screenType=" + screenType);
        handler.post(() -> {
            dispatchFragmentChanged(screenType);
        });
    }

    public void notifyEvent(int eventType) {
        if (listener == null) {
            DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
            return;
        }
        // Accepts only event types 0, 1 and 2.
        if (eventType != 1 && eventType != 0 && eventType != 2) {
            DebugLog.eLogKind logKind2 = DebugLog.eLogKind.S;
            return;
        }
        DebugLog.debugInMethod("[EcgLib]", "a", DebugLog.eLogKind.M, "[notifyEvent]eventType=" + eventType);
        // The generic callback is posted before the specific one, and the handler runs its tasks
        // in order, so event runs before the matching stop, start or pause.
        handler.post(() -> dispatchEvent(eventType));
        // 0 maps to stop, 1 to start and 2 to pause.
        switch (eventType) {
            case 0:
                handler.post(() -> dispatchStopEvent());
                return;
            case 1:
                handler.post(() -> dispatchStartEvent());
                return;
            case 2:
                handler.post(() -> dispatchPauseEvent());
                return;
            default:
                return;
        }
    }

    public void notifyConnectCancel(StatusInfo errorInfo) {
        if (connectListener == null) {
            DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
            return;
        }
        if (errorInfo == null) {
            DebugLog.eLogKind logKind2 = DebugLog.eLogKind.S;
            return;
        }
        DebugLog.debugInMethod("[EcgLib]", "a", DebugLog.eLogKind.M, "[notifyConnectCancel]errorInfo=" + errorInfo);
        handler.post(() -> {
            dispatchConnectCancel(errorInfo);
        });
    }

    public void setErrorInfo(StatusInfo errorInfo) {
        if (listener == null) {
            DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
            return;
        }
        if (errorInfo == null) {
            DebugLog.eLogKind logKind2 = DebugLog.eLogKind.S;
            return;
        }
        DebugLog.debugInMethod("[EcgLib]", "a", DebugLog.eLogKind.M, "[setErrorInfo]errorInfo=" + errorInfo);
        // Keeps only the first error. A second call before reset is logged but changes nothing.
        if (this.errorInfo == null) {
            this.errorInfo = errorInfo;
        }
    }

    public void notifyConnectCancelError() {
        if (connectListener == null) {
            DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
            return;
        }
        if (errorInfo == null) {
            DebugLog.eLogKind logKind2 = DebugLog.eLogKind.S;
            return;
        }
        // Once either error method has posted, further calls do nothing until reset.
        if (errorNotified) {
            DebugLog.eLogKind logKind3 = DebugLog.eLogKind.S;
            return;
        }
        errorNotified = true;
        DebugLog.debugInMethod("[EcgLib]", "a", DebugLog.eLogKind.M, "[notifyConnectCancelError]");
        // The error is copied to a local before posting, so the task delivers the value seen now
        // even if reset clears the field before the task runs.
        StatusInfo statusInfo = this.errorInfo;
        handler.post(() -> dispatchConnectCancelError(statusInfo));
    }

    public void notifyError() {
        if (listener == null) {
            DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
            return;
        }
        if (errorInfo == null) {
            DebugLog.eLogKind logKind2 = DebugLog.eLogKind.S;
            return;
        }
        if (errorNotified) {
            DebugLog.eLogKind logKind3 = DebugLog.eLogKind.S;
            return;
        }
        errorNotified = true;
        DebugLog.debugInMethod("[EcgLib]", "a", DebugLog.eLogKind.M, "[notifyError]");
        StatusInfo statusInfo = this.errorInfo;
        handler.post(() -> dispatchError(statusInfo));
    }

    /**
     * Clears the stored error and the delivered flag, so the next value given to setErrorInfo can
     * be reported.
     */
    public void reset() {
        errorInfo = null;
        errorNotified = false;
    }

    /**
     * Starts the background thread that delivers the notifications, on first call only.
     */
    public void startHandler() {
        if (handler == null) {
            handlerThread.start();

            // getLooper waits until the started thread has prepared its looper, so the Handler is
            // bound to a running loop.
            handler = new Handler(handlerThread.getLooper());
        }
    }

    public void notifyResultRecording(Bundle orgParam, OgscResumeInfo resumeInfo) {
        if (listener == null) {
            DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
        } else if (orgParam == null || resumeInfo == null) {
            DebugLog.eLogKind logKind2 = DebugLog.eLogKind.S;
        } else {
            DebugLog.debugInMethod("[EcgLib]", "a", DebugLog.eLogKind.M, "[notifyResultRecording]");
            handler.post(() -> {
                dispatchRecordingResult(orgParam, resumeInfo);
            });
        }
    }

    public void notifyUpdateDeviceSetting(Bundle orgParam, OgscResumeInfo resumeInfo, int devicetype) {
        if (listener == null) {
            DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
        } else if (orgParam == null || resumeInfo == null) {
            DebugLog.eLogKind logKind2 = DebugLog.eLogKind.S;
        } else {
            DebugLog.debugInMethod("[EcgLib]", "a", DebugLog.eLogKind.M, "[notifyUpdateDeviceSetting]");
            handler.post(() -> {
                // devicetype is passed through without a range check.
                dispatchUpdateDeviceSetting(orgParam, resumeInfo, devicetype);
            });
        }
    }

    /**
     * Runs on the handler thread and reads pdfListener when the task runs, not when it was posted.
     * The other dispatch methods read their listeners the same way.
     */
    private void dispatchSavePdfSuccess(String[] filePathList) {
        DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
        new StringBuilder("onSavePdf#Param filePathList=").append(Arrays.toString(filePathList));
        pdfListener.savePdfSuccess(filePathList);
    }

    private void dispatchSavePdfError(String riInfo, PdfErrorInfo pdfErrorInfo) {
        DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
        String.format("0x%016x", new Object[]{Long.valueOf(pdfErrorInfo.getCode())});
        pdfListener.savePdfError(riInfo, pdfErrorInfo);
    }

    private void dispatchFragmentChanged(int screenType) {
        DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
        listener.fragmentChanged(screenType);
    }

    private void dispatchEvent(int eventType) {
        DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
        listener.event(eventType);
    }

    private void dispatchStartEvent() {
        DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
        listener.start();
    }

    private void dispatchStopEvent() {
        DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
        listener.stop();
    }

    private void dispatchPauseEvent() {
        DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
        listener.pause();
    }

    private void dispatchConnectCancel(StatusInfo errorInfo) {
        DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
        Objects.toString(errorInfo);
        connectListener.onConnectCancel(errorInfo);
    }

    private void dispatchConnectCancelError(StatusInfo errorInfo) {
        DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
        Objects.toString(errorInfo);
        // Delivers through the same onConnectCancel callback as dispatchConnectCancel, so the
        // listener receives both kinds through one method.
        connectListener.onConnectCancel(errorInfo);
    }

    private void dispatchError(StatusInfo errorInfo) {
        DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
        Objects.toString(errorInfo);
        listener.error(errorInfo);
    }

    private void dispatchRecordingResult(Bundle orgParam, OgscResumeInfo resumeInfo) {
        DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
        Objects.toString(orgParam);
        Objects.toString(resumeInfo);
        listener.recordingResult(orgParam, resumeInfo);
    }

    private void dispatchUpdateDeviceSetting(Bundle orgParam, OgscResumeInfo resumeInfo, int devicetype) {
        DebugLog.eLogKind logKind = DebugLog.eLogKind.S;
        Objects.toString(orgParam);
        Objects.toString(resumeInfo);
        listener.updateDeviceSetting(orgParam, resumeInfo, devicetype);
    }
}
