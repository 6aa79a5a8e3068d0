package ecg;

import android.os.Bundle;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * Receives the ECG session events that lanvonix.EcgEventNotifier delivers on its handler thread.
 */
public interface EcgListener {
    void fragmentChanged(int screenType);

    void event(int eventType);

    void start();

    void stop();

    void pause();

    void error(StatusInfo errorInfo);

    void recordingResult(Bundle orgParam, OgscResumeInfo resumeInfo);

    void updateDeviceSetting(Bundle orgParam, OgscResumeInfo resumeInfo, int devicetype);
}
