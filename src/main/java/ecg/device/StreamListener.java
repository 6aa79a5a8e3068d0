package ecg.device;

import android.os.Bundle;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscResumeInfo;
import jp.co.ixdadex.healthcare.communicationlibrary.utility.StatusInfo;

/**
 * Receives what EcgManager gets from the BLE ECG device: connection state, streamed frames, device
 * settings, vital data and task command responses.
 */
public interface StreamListener {
    void onConnect(int event, StatusInfo result);

    void onStreamingData(EcgFrame frame, StatusInfo result);

    void onUpdateDeviceSetting(Bundle bundle, OgscResumeInfo resumeInfo, int value, StatusInfo result);

    void onGetVitalData(Bundle bundle, OgscResumeInfo resumeInfo, StatusInfo result);

    void onGetVitalDataCompleted(StatusInfo result);

    void onTaskCommand(byte[] response, StatusInfo result);
}
