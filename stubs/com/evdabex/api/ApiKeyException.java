// Stand-in for the ECG vendor SDK's API key error (outside code, not served by any registry).
package com.evdabex.api;

public class ApiKeyException extends RuntimeException {
    ApiKeyException(String message) {
        super(message);
    }

    static ApiKeyException invalidKey(String apiKey) {
        return new ApiKeyException("Invalid API key: " + apiKey);
    }
}
