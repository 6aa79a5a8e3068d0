// Stand-in for the logger of the vendor's device-communication core SDK, which no registry
// serves: verbose and error lines go to android.util.Log; setContext keeps the app context.
package devicecomm.sdk.core.link.common.util;

import android.content.Context;
import android.util.Log;

public class Logger {
    private static Context context;

    /** The context the SDK logger works in (kept; the lines go to android.util.Log). */
    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
