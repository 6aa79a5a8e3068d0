// Stand-in for the ECG vendor SDK's Android AI engine (outside code, not served by any registry).
package com.evdabex.ai;

import android.content.Context;

class AndroidAiEngine implements AiEngine {
    final Context context;

    AndroidAiEngine(Context context) {
        this.context = context;
    }
}
