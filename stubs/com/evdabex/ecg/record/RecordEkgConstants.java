// Stand-in for the ECG vendor SDK's recording constants (outside code, not served by any registry).
package com.evdabex.ecg.record;

import com.evdabex.api.EvdaBexKitLite;

import java.io.File;

public final class RecordEkgConstants {
    private RecordEkgConstants() {
    }

    /** The folder the recordings are written to: "ecg" under the files folder of the context given to EvdaBexKitLite.initialize. */
    public static File defaultEcgDir() {
        return new File(EvdaBexKitLite.getAppContext().getFilesDir(), "ecg");
    }
}
