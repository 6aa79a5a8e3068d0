package com.evdabex.ai;

/**
 * Provides a way to call AI APIs against ECG data.
 */
public interface Predictor {
    /**
     * Any failure comes back as a checked Exception, which callers must handle.
     */
    Prediction predict(String sessionId, String ecgFilePath) throws Exception;
}
