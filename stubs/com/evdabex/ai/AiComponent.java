// Stand-in for the ECG vendor SDK's AI component interface (outside code, not served by any registry).
package com.evdabex.ai;

import android.content.Context;

public interface AiComponent {
    AiEngine getEngine();

    Predictor getPredictor();

    interface ComponentBuilder {
        ComponentBuilder setModule(AiModule module);

        ComponentBuilder setPredictorFactory(PredictorFactory predictorFactory);

        ComponentBuilder setContext(Context context);

        AiComponent build();
    }
}
