package com.evdabex.ai;

import android.content.Context;

class EngineFactory {

  private EngineFactory() {
    throw new IllegalArgumentException("No Instances!");
  }

  /**
   *
   * @return The AI Engine implementation for this platform
   */
  public static AiEngine createEngine(Context context) {
      // Each call builds a new engine bound to the given context.
      return new AndroidAiEngine(context);
  }
}
