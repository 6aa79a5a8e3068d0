// Stand-in for the ECG vendor SDK's recording screen base (outside code, not served by any registry).
package com.evdabex.ecg.record;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseSdkRecordActivity extends FragmentActivity {
}
