package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

/**
 * <pre>
 * データ転送スレッド用デバッグログクラス
 * Log of the data transfer thread and its states; entries go through DebugLog.
 * </pre>
 */
public class DebugThreadLog
{
    /**
     * Writes a debug message to the Logcat.
     * @param tract - The category of the entry
     * @param message - the string containing the message
     */
    public static void logDebug(String tract, String... message)
    {
        DebugLog.logDebugLogcat(tract, message);
    }

    /**
     * Writes an info message to the Logcat and to the debug log file as a transfer entry.
     * @param tract - The category of the entry
     * @param message - the string containing the message
     */
    public static void logInfo(String tract, String... message)
    {
        DebugLog.logInfoLogcat(tract, message);
        DebugLog.logTransfer(tract, joinStrings(message));
    }

    /**
     * Writes an event of the transfer thread, as logInfo does.
     * @param tract - The category of the entry
     * @param message - the string containing the message
     */
    public static void logEvent(String tract, String... message)
    {
        logInfo(tract, message);
    }

    /**
     * Writes a warning to the Logcat and the debug log file.
     * @param tract - The category of the entry
     * @param message - the string containing the message
     */
    public static void logWarning(String tract, String... message)
    {
        DebugLog.logWarning(tract, message);
    }

    /**
     * Writes an error to the Logcat and the debug log file.
     * @param tract - The category of the entry
     * @param message - the string containing the message
     */
    public static void logError(String tract, String... message)
    {
        DebugLog.logErrorMessage(tract, message);
    }

    private static String joinStrings(String... strs)
    {
        StringBuilder buf = new StringBuilder();
        if (null != strs)
        {
            for (String str : strs)
            {
                buf.append(str);
            }
        }
        return buf.toString();
    }
}
