// Stand-in for the ECG vendor SDK's predictor provider (outside code, not served by any registry).
package com.evdabex.ai;

final class PredictorProvider {
    private PredictorProvider() {
    }

    static Predictor providePredictor(PredictorFactory factory, AiEngine engine) {
        return factory.createPredictor(engine);
    }
}
