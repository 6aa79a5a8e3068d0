package session;

import androidx.fragment.app.Fragment;

import app.dortevo.DorteVoController;
import ecg.ConnectCancelListener;
import ecg.EcgListener;
import ecg.device.EcgManager;
import ecg.report.EcgViewModel;
import ixdadex.ui.measure.MeasureFragment;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import lanvonix.EcgEventNotifier;

/**
 * Entry point of the ECG library for the portable ECG: it hands the recording screen the device,
 * its resume data and the listener, starts the event thread and cancels a running session.
 */
public final class SessionInfo {
    private static SessionInfo instance;

    /** Serial number of the device the recording screen was made for. */
    private String serialNumber = "";

    public static synchronized SessionInfo getInstance() {
        if (instance == null) {
            instance = new SessionInfo();
        }
        return instance;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * The recording screen for the device of that serial number. Events of the session go to
     * listener; fontPath is the asset font of the count text. A new recording screen starts a new
     * session: the controller left by an ended one is reset, so its guide page scans again.
     */
    public Fragment createRecordingFragment(String serialId, OgscResumeInfo resumeInfo, String parameterFolderPath,
            String fontPath, EcgListener listener) {
        DorteVoController.getInstance().resetDevice();
        serialNumber = serialId;
        EcgManager.getInstance().setConnectionInfo(serialId, resumeInfo, parameterFolderPath);
        EcgEventNotifier.getInstance().listener = listener;
        EcgViewModel.getInstance().fontPath = fontPath;
        return MeasureFragment.newInstance();
    }

    /** Starts the thread the session's events are delivered on. */
    public void start() {
        EcgEventNotifier.getInstance().startHandler();
    }

    /** Cancels the session (mode 3); listener hears when the cancel is done. */
    public void cancel(boolean byUser, ConnectCancelListener listener) {
        EcgEventNotifier.getInstance().connectListener = listener;
        DorteVoController.getInstance().handleStateChange(byUser, 3);
    }
}
