/*
 * Holds one static update flag, starting false, that callers read through getUpdated.
 */
package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

/**
 * Update state utility.
 */
public class UpdateUtility {

    // TAG
    private static final String TAG = DebugLog.describeClass(UpdateUtility.class);

    /**
     * Static, so one value is shared by every caller in the process.
     */
    private static boolean updated = false;

    public static boolean getUpdated() { return updated; }

}
