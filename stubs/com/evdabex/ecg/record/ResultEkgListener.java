// Stand-in for the ECG vendor SDK's result screen listener (outside code, not served by any registry).
package com.evdabex.ecg.record;

public interface ResultEkgListener {
    void onSuccess();

    void onFailure(ResultError error);
}
