package com.evdabex.ai;

/**
 * Creates a {@link Predictor} for a given {@link AiEngine}.
 */
public interface PredictorFactory {
  /**
   * The component calls this with an engine it has just obtained.
   */
  Predictor createPredictor(AiEngine engine);
}
