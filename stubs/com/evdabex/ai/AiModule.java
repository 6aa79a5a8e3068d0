// Stand-in for the ECG vendor SDK's AI module (outside code, not served by any registry).
package com.evdabex.ai;

import android.content.Context;

public class AiModule {
    private final Context context;

    public AiModule(Context context) {
        this.context = context;
    }

    AiEngine provideEngine() {
        return EngineFactory.createEngine(context);
    }
}
