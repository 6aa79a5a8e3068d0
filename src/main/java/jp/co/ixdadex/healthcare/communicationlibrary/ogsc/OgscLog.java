package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog;

/**
 * OGSC用のログ出力クラス。
 */
public abstract class OgscLog {

    /** タグ用定数 */
    private static final String TAG = "[OGSC]";

    /**
     * メソッド名付きのdebugログ出力。
     *
     * @param clazz 呼び出し元のクラス名
     * @param method メソッド名
     * @param logKind 処理区分
     * @param log ログ出力内容
     */
    public static void logWithMethod(String clazz, String method, DebugLog.eLogKind logKind, Object  ... log) {
        // Every method here passes the "[OGSC]" tag first. This one writes at DebugLog debug
        // level.
        DebugLog.debug(TAG, clazz, method, logKind, log);
    }

    /**
     * debugログ出力。
     *
     * @param logname デバッグ出力するソース名
     * @param logType 処理区分
     * @param log 出力ログ
     */
    public static void logWithTag(String logname, DebugLog.eLogKind logType, Object  ... log) {
        // Debug level, with no method name.
        DebugLog.debugInMethod(TAG, logname, logType, log);
    }

    /**
     * 例外付きのerrorログ出力。
     *
     * @param logname デバッグ出力するソース名
     * @param logMethod デバッグ出力するメソッド名
     * @param logType 処理区分
     * @param throwable スロウアブル
     * @param log 出力ログ
     */
    public static void logWithMethodAndThrowable(String logname, String logMethod, DebugLog.eLogKind logType, Throwable throwable, Object  ... log) {
        // Writes at error level with the throwable attached.
        DebugLog.errorWithThrowable(TAG, logname, logMethod, logType, throwable, log);
    }

    /**
     * メソッド名付きのinfoログ出力。
     *
     * @param clazz 呼び出し元のクラス名
     * @param method メソッド名
     * @param logKind 処理区分
     * @param log ログ出力内容
     */
    public static void logDetailWithMethod(String clazz, String method, DebugLog.eLogKind logKind, Object  ... log) {
        // Writes at info level.
        DebugLog.info(TAG, clazz, method, logKind, log);
    }

    /**
     * infoログ出力。
     *
     * @param logname デバッグ出力するソース名
     * @param logType 処理区分
     * @param log 出力ログ
     */
    public static void logDetailWithTag(String logname, DebugLog.eLogKind logType, Object  ... log) {
        // Info level, with no method name.
        DebugLog.infoInMethod(TAG, logname, logType, log);
    }

    /**
     * メソッド名付きのsystemInfoログ出力。
     *
     * @param logname デバッグ出力するソース名
     * @param logMethod デバッグ出力するメソッド名
     * @param logType 処理区分
     * @param log 出力ログ
     */
    public static void logValuesWithMethod(String logname, String logMethod, DebugLog.eLogKind logType, Object  ... log) {
        // Writes at DebugLog systemInfo level.
        DebugLog.systemInfo(TAG, logname, logMethod, logType, log);
    }

    /**
     * メソッド名付きのerrorログ出力。
     *
     * @param clazz 呼び出し元のクラス名
     * @param method メソッド名
     * @param logKind 処理区分
     * @param log ログ出力内容
     */
    public static void logWarningWithMethod(String clazz, String method, DebugLog.eLogKind logKind, Object  ... log) {
        // Goes to DebugLog.error, not to a warning level.
        DebugLog.error(TAG, clazz, method, logKind, log);
    }

    /**
     * verboseログ出力。
     *
     * @param logname デバッグ出力するソース名
     * @param logType 処理区分
     * @param log 出力ログ
     */
    public static void logStateWithTag(String logname, DebugLog.eLogKind logType, Object  ... log) {
        // Verbose level, with no method name. Most entry and exit traces use this one.
        DebugLog.verboseInMethod(TAG, logname, logType, log);
    }

    /**
     * 例外付きのwarnログ出力。
     *
     * @param logname デバッグ出力するソース名
     * @param logMethod デバッグ出力するメソッド名
     * @param logType 処理区分
     * @param throwable スロウアブル
     * @param log 出力ログ
     */
    public static void logErrorWithMethodAndThrowable(String logname, String logMethod, DebugLog.eLogKind logType, Throwable throwable, Object  ... log) {
        // Goes to DebugLog.warnWithThrowable, not to an error level.
        DebugLog.warnWithThrowable(TAG, logname, logMethod, logType, throwable, log);
    }

    /**
     * メソッド名付きのverboseログ出力。
     *
     * @param clazz 呼び出し元のクラス名
     * @param method メソッド名
     * @param logKind 処理区分
     * @param log ログ出力内容
     */
    public static void logEndWithMethod(String clazz, String method, DebugLog.eLogKind logKind, Object  ... log) {
        // Writes at verbose level.
        DebugLog.verbose(TAG, clazz, method, logKind, log);
    }

    /**
     * メソッド名付きのwarnログ出力。
     *
     * @param clazz 呼び出し元のクラス名
     * @param method メソッド名
     * @param logKind 処理区分
     * @param log ログ出力内容
     */
    public static void logErrorWithMethod(String clazz, String method, DebugLog.eLogKind logKind, Object  ... log) {
        // Goes to DebugLog.warn, not to an error level.
        DebugLog.warn(TAG, clazz, method, logKind, log);
    }

    /**
     * warnログ出力。
     *
     * @param logname デバッグ出力するソース名
     * @param logType 処理区分
     * @param log 出力ログ
     */
    public static void logRecordWithTag(String logname, DebugLog.eLogKind logType, Object  ... log) {
        // Goes to DebugLog.warnInMethod, at warn level.
        DebugLog.warnInMethod(TAG, logname, logType, log);
    }

    // Short forms (debug, error, info, verbose, warn) with the method name, as the callbacks call them.
    public static void d(String clazz, String method, DebugLog.eLogKind logKind, Object ... log) {
        DebugLog.debug(TAG, clazz, method, logKind, log);
    }
    public static void e(String clazz, String method, DebugLog.eLogKind logKind, Object ... log) {
        DebugLog.error(TAG, clazz, method, logKind, log);
    }
    public static void i(String clazz, String method, DebugLog.eLogKind logKind, Object ... log) {
        DebugLog.info(TAG, clazz, method, logKind, log);
    }
    public static void v(String clazz, String method, DebugLog.eLogKind logKind, Object ... log) {
        DebugLog.verbose(TAG, clazz, method, logKind, log);
    }
    public static void w(String clazz, String method, DebugLog.eLogKind logKind, Object ... log) {
        DebugLog.warn(TAG, clazz, method, logKind, log);
    }
}
