/*
 * Thin wrappers that send log output to DebugLog with the "[OHQ]" prefix, one wrapper per level.
 * Method variants take a class name and a method name; Tag variants take a single tag, such as the
 * per-device tag in OhqBleGatt.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

public abstract class OhqLog {
    public static void logMethod(String name, String method, DebugLog.eLogKind kind, Object ... args) {
        DebugLog.debug("[OHQ]", name, method, kind, args);
    }
    public static void logTag(String name, DebugLog.eLogKind kind, Object ... args) {
        DebugLog.debugInMethod("[OHQ]", name, kind, args);
    }
    public static void logMethodError(String name, String method, DebugLog.eLogKind kind, Object ... args) {
        DebugLog.error("[OHQ]", name, method, kind, args);
    }
    public static void logTagError(String name, DebugLog.eLogKind kind, Object ... args) {
        DebugLog.errorInMethod("[OHQ]", name, kind, args);
    }
    public static void logMethodInfo(String name, String method, DebugLog.eLogKind kind, Object ... args) {
        DebugLog.info("[OHQ]", name, method, kind, args);
    }
    public static void logMethodEvent(String name, String method, DebugLog.eLogKind kind, Object ... args) {
        // Event logs go to DebugLog.systemInfo, not to info.
        DebugLog.systemInfo("[OHQ]", name, method, kind, args);
    }
    public static void logMethodStatus(String name, String method, DebugLog.eLogKind kind, Object ... args) {
        DebugLog.verbose("[OHQ]", name, method, kind, args);
    }
    /**
     * Verbose level; OhqBleGatt and GattCallback call it with kind S on entry and E on exit to
     * bracket each operation.
     */
    public static void logTagEntry(String name, DebugLog.eLogKind kind, Object ... args) {
        DebugLog.verboseInMethod("[OHQ]", name, kind, args);
    }
    /**
     * These Trace variants log at DebugLog's warn level.
     */
    public static void logMethodTrace(String name, String method, DebugLog.eLogKind kind, Object ... args) {
        DebugLog.warn("[OHQ]", name, method, kind, args);
    }
    public static void logTagTrace(String name, DebugLog.eLogKind kind, Object ... args) {
        DebugLog.warnInMethod("[OHQ]", name, kind, args);
    }
    /**
     * Alias of logMethod, so output is at debug level.
     */
    public static void log(String name, String method, DebugLog.eLogKind kind, Object ... args) {
        logMethod(name, method, kind, args);
    }
    /**
     * Alias of logMethodInfo, so output is at info level.
     */
    public static void logMessage(String name, String method, DebugLog.eLogKind kind, Object ... args) {
        logMethodInfo(name, method, kind, args);
    }
}
