// Stand-in for the minified logger of the cloud analytics SDK (outside code, not served by any
// registry).
package com.brivelor.cloud.analytics.d;

import android.util.Log;

public final class e_2 {
    private e_2() {
    }

    public static void a(String tag, String message, Exception e) {
        Log.w(tag, message, e);
    }
}
