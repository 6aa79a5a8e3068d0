// Stand-in for the ECG vendor SDK's recording constants (outside code, not served by any registry).
package com.evdabex.ecg.record;

import com.evdabex.api.EvdaBexKitLite;

import java.io.File;

public final class RecordEkgConstants {
    private RecordEkgConstants() {
    }

    /**
     * The folder the recordings are written to: "ecg" under the files folder of the context given to EvdaBexKitLite.initialize,
     * made when missing (the app makes only folders inside it, e.g. the cloud download folder of a new install).
     */
    public static File defaultEcgDir() {
        File dir = new File(EvdaBexKitLite.getAppContext().getFilesDir(), "ecg");
        dir.mkdirs();
        return dir;
    }
}
