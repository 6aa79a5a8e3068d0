/*
 * Session callback with three events: a connection with Context and Bundle, a keyed Bundle
 * message, and an int status.
 */
package app.callback;

import android.content.Context;
import android.os.Bundle;

/**
 * セッション系コールバック。
 */
public interface SessionCallback {
    void onConnected(Context ctx, Bundle bundle);
    void onMessage(String key, Bundle bundle);
    void onStatus(int status);
}
