// Stand-in for the ECG vendor SDK's engine provider (outside code, not served by any registry).
package com.evdabex.ai;

final class AiEngineProvider {
    private AiEngineProvider() {
    }

    static AiEngine provideEngine(AiModule module) {
        return module.provideEngine();
    }
}
