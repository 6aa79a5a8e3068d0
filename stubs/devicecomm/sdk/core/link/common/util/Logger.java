// Stand-in for the logger of the vendor's device-communication core SDK, which no registry
// serves: verbose and error lines go to android.util.Log.
package devicecomm.sdk.core.link.common.util;

import android.util.Log;

public class Logger {
    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
