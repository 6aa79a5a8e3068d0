// Stand-in for the ECG vendor SDK's real-time ECG trace fragment (outside code, not served by any
// registry).
package com.evdabex.ecg.record;

import androidx.fragment.app.Fragment;

public class FragEcgRealtime extends Fragment {
    AppPreferences appPreferences;
}
