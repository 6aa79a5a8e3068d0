/*
 * Gives the BLE code one place to log. Each static method forwards its arguments unchanged to one
 * DebugLog call, with the fixed "[BLE]" prefix as the first argument. Methods that take a method
 * name pass it on; the others use DebugLog's in-method variants. The class is abstract and has
 * only static members, so it is used without instances.
 */
package ble;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

public abstract class BleLog {
    public static void logWithMethod(String logTag, String methodName, DebugLog.eLogKind logKind, Object... strings) {
        DebugLog.debug("[BLE]", logTag, methodName, logKind, strings);
    }

    public static void logSimple(String logTag, DebugLog.eLogKind logKind, Object... strings) {
        DebugLog.debugInMethod("[BLE]", logTag, logKind, strings);
    }

    public static void logException(String logTag, String methodName, DebugLog.eLogKind logKind, Throwable throwable, Object... strings) {
        DebugLog.errorWithThrowable("[BLE]", logTag, methodName, logKind, throwable, strings);
    }

    /**
     * Forwards to DebugLog.error while logNote uses DebugLog.warn, so choose by the DebugLog level
     * wanted rather than by the method name.
     */
    public static void logWarning(String logTag, String methodName, DebugLog.eLogKind logKind, Object... strings) {
        DebugLog.error("[BLE]", logTag, methodName, logKind, strings);
    }

    public static void logEntry(String logTag, String methodName, DebugLog.eLogKind logKind, Object... strings) {
        DebugLog.info("[BLE]", logTag, methodName, logKind, strings);
    }

    public static void logDetail(String logTag, String methodName, DebugLog.eLogKind logKind, Object... strings) {
        DebugLog.systemInfo("[BLE]", logTag, methodName, logKind, strings);
    }

    public static void logExit(String logTag, String methodName, DebugLog.eLogKind logKind, Object... strings) {
        DebugLog.verbose("[BLE]", logTag, methodName, logKind, strings);
    }

    /**
     * Callers in this package use this for the S, M and E markers of most methods, passing the
     * kind so each line shows which marker it is.
     */
    public static void logStart(String logTag, DebugLog.eLogKind logKind, Object... strings) {
        DebugLog.verboseInMethod("[BLE]", logTag, logKind, strings);
    }

    public static void logError(String logTag, String methodName, DebugLog.eLogKind logKind, Throwable throwable, Object... strings) {
        DebugLog.warnWithThrowable("[BLE]", logTag, methodName, logKind, throwable, strings);
    }

    public static void logNote(String logTag, String methodName, DebugLog.eLogKind logKind, Object... strings) {
        DebugLog.warn("[BLE]", logTag, methodName, logKind, strings);
    }

    public static void logTrace(String logTag, DebugLog.eLogKind logKind, Object... strings) {
        DebugLog.warnInMethod("[BLE]", logTag, logKind, strings);
    }
}
