package jp.co.ixdadex.healthcare.communicationlibrary.utility;

/**
 * This class Output log in Utility Layer.
 */
public abstract class UtilLogger {

    /**
     * The Constant LIB_TAG.
     */
    private static final String LIB_TAG = "[UTIL]";

    /**
     * Log utility message.
     *
     * @param methodName method/function name
     * @param logKind log kind
     * @param args arguments
     */
    public static void logUtilMessage(final String methodName, final DebugLog.eLogKind logKind, final Object... args) {
        // Every helper here passes LIB_TAG first, so all utility-layer output carries the "[UTIL]"
        // prefix; only the DebugLog method chosen differs.
        DebugLog.debugInMethod(LIB_TAG, methodName, logKind, args);
    }

    /**
     * Log util exception.
     *
     * @param tag tag
     * @param methodName method/function name
     * @param logKind log kind
     * @param e throwable
     * @param args arguments
     */
    public static void logUtilException(final String tag, final String methodName, final DebugLog.eLogKind logKind,
                                        final Throwable e, final Object... args) {
        // The throwable goes to DebugLog.errorWithThrowable together with the caller's tag.
        DebugLog.errorWithThrowable(LIB_TAG, tag, methodName, logKind, e, args);
    }

    /**
     * Log util with Tag.
     *
     * @param tag tag name
     * @param methodName method/function name
     * @param logKind log kind
     * @param args arguments
     */
    public static void logUtilWithTag(final String tag, final String methodName, final DebugLog.eLogKind logKind,
                                      final Object... args) {
        // Tagged messages are forwarded to DebugLog.error, not to a debug-level call.
        DebugLog.error(LIB_TAG, tag, methodName, logKind, args);
    }

    /**
     * Log util without Tag.
     *
     * @param methodName method/function name
     * @param logKind log kind
     * @param args arguments
     */
    public static void logUtilNoTag(final String methodName, final DebugLog.eLogKind logKind, final Object... args) {
        // Forwards to verboseInMethod; no caller tag is passed.
        DebugLog.verboseInMethod(LIB_TAG, methodName, logKind, args);
    }

    /**
     * Log util with subtag.
     *
     * @param subTag Sub tag name
     * @param methodName method/function name
     * @param logKind log kind
     * @param args arguments
     */
    public static void logUtilWithSubTag(final String subTag, final String methodName, final DebugLog.eLogKind logKind,
                                         final Object... args) {
        // The sub tag is handed to DebugLog.warn in the tag position.
        DebugLog.warn(LIB_TAG, subTag, methodName, logKind, args);
    }

    /**
     * Log util without subtag.
     *
     * @param methodName method/function name
     * @param logKind log kind
     * @param args arguments
     */
    public static void logUtilQuiet(final String methodName, final DebugLog.eLogKind logKind, final Object... args) {
        // Forwards to verboseInMethod with no tag.
        DebugLog.verboseInMethod(LIB_TAG, methodName, logKind, args);
    }
}
