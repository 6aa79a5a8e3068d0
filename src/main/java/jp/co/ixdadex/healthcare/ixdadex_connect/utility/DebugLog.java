package jp.co.ixdadex.healthcare.ixdadex_connect.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.ixdadex.healthcare.ixdadex_connect.IxdadexConnectApplication;
import jp.co.ixdadex.healthcare.ixdadex_connect.R;
import jp.co.ixdadex.healthcare.ixdadex_connect.configuration.ConfigDatabaseManager;
import jp.co.ixdadex.healthcare.ixdadex_connect.model.ConfigVersionData;

/**
 * <pre>
 * デバッグログクラス
 * </pre>
 */
public class DebugLog
{
    /** verboseログ出力可否フラグ */
    public static final boolean isVerboseLoggable = Log.isLoggable("OgscApp", Log.VERBOSE);
    /** debugログ出力可否フラグ */
    public static final boolean isDebugLoggable = Log.isLoggable("OgscApp", Log.DEBUG);
    /** infoログ出力可否フラグ */
    public static final boolean isInfoLoggable = Log.isLoggable("OgscApp", Log.INFO);
    /** warningログ出力可否フラグ */
    public static final boolean isWarnLoggable = Log.isLoggable("OgscApp", Log.WARN);
    /** errorログ出力可否フラグ */
    public static final boolean isErrorLoggable = Log.isLoggable("OgscApp", Log.ERROR);

    /** Maximum log file size in Bytes (=2000KB) */
    private static final long MAX_LOG_FILE_SIZE = (1000 * 2048L);

    /** Debug log file names */
    private static final String DEBUG_LOG_FILE_NAME_FORMAT = "ogsc_debug_%d.log";

    /** ログファイル名(BLE用) */
    private static final String DEBUG_LOG_FILE_NAME_BLE = "ogsc_ble_debug.log";

    /**
     * デバッグログ
     */
    private static final int DEBUG_LEVEL_DEBUG = 3;
    /**
     * 情報ログ
     */
    private static final int DEBUG_LEVEL_INFO = 4;
    /**
     * 警告ログ
     */
    private static final int DEBUG_LEVEL_WARN = 5;
    /**
     * エラーログ
     */
    private static final int DEBUG_LEVEL_ERR = 6;

    /**
     * リリースビルド時にもログファイルに出力するログレベルの定義
     */
    private static final int LOGLEVEL_FILE_LOG = DEBUG_LEVEL_INFO;

    /** Total count of debug log files */
    private static final int DEBUG_LOG_FILE_COUNT = 3;
    /** Debug Log files */
    private static File[] debugLogFiles = new File[DEBUG_LOG_FILE_COUNT];
    /** Current Debug log index */
    private static int debugLogIndex = 0;

    /**
     * バックグランドで処理するExecutorService
     */
    private static final ExecutorService logExecutor = Executors.newSingleThreadExecutor();

    /**
     * Application Context
     */
    private static Context appContext = null;

    /**
     * ログ出力レベル<br>
     * Log Level
     */
    private static int logLevel = DEBUG_LEVEL_INFO;

    /**
     * Writes a cloud log message to the debug log file.
     * @param strs - The message to write
     */
    public static void logCloud(String... strs)
    {
        // logLevel is DEBUG_LEVEL_INFO (4) and is never reassigned in this class, so entries
        // checked against the file level 4 are always written. The Logcat flags have no effect on
        // file output.
        if (logLevel <= LOGLEVEL_FILE_LOG)
        {
            writeLogEntry("[CLOUD] ", joinStrings(strs), null);
        }
    }

    /**
     * Writes a database log message to the debug log file.
     * @param strs - The message to write
     */
    public static void logDatabase(String... strs)
    {
        // DEBUG_LEVEL_DEBUG is 3, below logLevel 4, so database entries are written only if
        // logLevel is lowered to 3 or less.
        if (logLevel <= DEBUG_LEVEL_DEBUG)
        {
            writeLogEntry("[DB] ", joinStrings(strs), null);
        }
    }

    /**
     * Writes an out message to the out log.
     * @param direction - Send (1) or Receive
     * @param strs - Message
     */
    public static void logOutput(int direction, String... strs)
    {
        // check debug level.
        if (logLevel <= LOGLEVEL_FILE_LOG)
        {
            String msg = joinStrings(strs);

            // Only 1 means send. Every other value, including 0 and negatives, is logged as
            // receive.
            if (direction == 1)
            {
                writeLogEntry("[OUT][SND]", msg, null);
            }
            else
            {
                writeLogEntry("[OUT][RCV]", msg, null);
            }
        }
    }

    /**
     * Writes an info log message to the debug log file.
     * @param strs - The message to write
     */
    public static void logInfo(String... strs)
    {
        if (logLevel <= LOGLEVEL_FILE_LOG)
        {
            writeLogEntry("[INFO]", joinStrings(strs), null);
        }
    }

    /**
     * Writes an initialization log message to the debug log file
     * when the application enables it.
     * @param strs - The message to write
     */
    public static void logInit(String... strs)
    {
        // Both conditions must hold. isInitLogEnabled() is consulted on every call.
        if (IxdadexConnectApplication.isInitLogEnabled() && logLevel <= LOGLEVEL_FILE_LOG)
        {
            writeLogEntry("[INIT]", joinStrings(strs), null);
        }
    }

    /**
     * Writes an inbound log message to the file without write debug log cat.
     * @param type - the inbound type (1: start, 2: end, otherwise callback)
     * @param strs - The message to write
     */
    public static void logInbound(int type, String... strs)
    {
        // check debug level.
        if (logLevel <= DEBUG_LEVEL_DEBUG)
        {
            // As with logDatabase, nothing is written while logLevel stays above 3.
            String msg = joinStrings(strs);

            // 1 is start and 2 is end. Any other value is logged as a callback.
            if (type == 1)
            {
                writeLogEntry("[IN][START]", msg, null);
            }
            else if (type == 2)
            {
                writeLogEntry("[IN][END]", msg, null);
            }
            else
            {
                writeLogEntry("[IN][CB]", msg, null);
            }
        }
    }

    /**
     * Writes a panel log message to the debug log file.
     * @param strs - The message to write
     */
    public static void logPanel(String... strs)
    {
        if (logLevel <= LOGLEVEL_FILE_LOG)
        {
            writeLogEntry("[PANEL] ", joinStrings(strs), null);
        }
    }

    /**
     * Writes a transfer log message to the debug log file.
     * @param strs - The message to write
     */
    public static void logTransfer(String... strs)
    {
        if (logLevel <= LOGLEVEL_FILE_LOG)
        {
            writeLogEntry("[TRANSFER] ", joinStrings(strs), null);
        }
    }

    /**
     * Writes a user operation log message to the debug log file.
     * @param strs - The message to write
     */
    public static void logUser(String... strs)
    {
        if (logLevel <= LOGLEVEL_FILE_LOG)
        {
            writeLogEntry("[USR]", joinStrings(strs), null);
        }
    }

    /**
     * This method exports the debug output files from the internal app
     * directories to the app specific directory on the external storage.
     * This will allow the device owner to open the file to view it or
     * send it to someone for viewing.
     */
    public static void exportDebugFiles()
    {
        // Copies each listed database, preference file, the BLE debug log and the debug logs to the
        // app's external files directory, replacing earlier copies. Source files that do not exist
        // are skipped. Every copy found afterwards gets a Toast, so this must run on a thread with
        // a Looper, normally the main thread.
        Context context = getContext();
        ArrayList<String> pathList = new ArrayList<String>();

        File outputDir = context.getExternalFilesDir(null);
        File outputFile;
        File inputFile;

        // Only the named database file is copied, not any file beside it in the databases
        // directory.
        inputFile = context.getDatabasePath("OGSC_VITAL.db");
        outputFile = new File(outputDir, "OGSC_VITAL.db");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, "OGSC_VITAL.db");
            // A copy can fail without throwing here, so the file is listed only if it exists at
            // the destination.
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        inputFile = context.getDatabasePath("OGSC_INFO.db");
        outputFile = new File(outputDir, "OGSC_INFO.db");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile,"OGSC_INFO.db");
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        inputFile = context.getDatabasePath("OGSC_CONFIG.db");
        outputFile = new File(outputDir, "OGSC_CONFIG.db");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, "OGSC_CONFIG.db");
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        inputFile = context.getDatabasePath("OGSC_LOG.db");
        outputFile = new File(outputDir, "OGSC_LOG.db");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, "OGSC_LOG.db");
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        inputFile = context.getDatabasePath("OGSC_JOURNAL.db");
        outputFile = new File(outputDir, "OGSC_JOURNAL.db");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, "OGSC_JOURNAL.db");
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        inputFile = context.getDatabasePath("OGSC_HEALTH_CONNECT_JOURNAL.db");
        outputFile = new File(outputDir, "OGSC_HEALTH_CONNECT_JOURNAL.db");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, "OGSC_HEALTH_CONNECT_JOURNAL.db");
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        // Preference files
        String appDir = context.getFilesDir().getParentFile().getPath();
        // Preferences are kept in shared_prefs, in the app data directory that also holds the
        // files directory.
        String dirPath = appDir + "/shared_prefs";

        inputFile = new File(dirPath, "user_setting.xml");
        outputFile = new File(outputDir, "user_setting.xml");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, "user_setting.xml");
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        inputFile = new File(dirPath, "app_setting.xml");
        outputFile = new File(outputDir, "app_setting.xml");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, "app_setting.xml");
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        inputFile = new File(dirPath, "panel_setting.xml");
        outputFile = new File(outputDir, "panel_setting.xml");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, "panel_setting.xml");
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        inputFile = new File(dirPath, "contents_setting.xml");
        outputFile = new File(outputDir, "contents_setting.xml");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, "contents_setting.xml");
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        inputFile = new File(dirPath, "share_setting.xml");
        outputFile = new File(outputDir, "share_setting.xml");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, "share_setting.xml");
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        inputFile = new File(dirPath, "app_manage_setting.xml");
        outputFile = new File(outputDir, "app_manage_setting.xml");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, "app_manage_setting.xml");
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        inputFile = new File(dirPath, "cloud_setting.xml");
        outputFile = new File(outputDir, "cloud_setting.xml");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, "cloud_setting.xml");
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        inputFile = new File(dirPath, "key_serialDate_ActivityTracker.xml");
        outputFile = new File(outputDir, "key_serialDate_ActivityTracker.xml");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, "key_serialDate_ActivityTracker.xml");
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }
        inputFile = new File(dirPath, "graph_setting.xml");
        outputFile = new File(outputDir, "graph_setting.xml");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, "graph_setting.xml");
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        inputFile = new File(dirPath, "communication_situation_info.xml");
        outputFile = new File(outputDir, "communication_situation_info.xml");
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, "communication_situation_info.xml");
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }
        }

        // ライブラリプロジェクトのInternalストレージからのエクスポート
        String path = context.getFilesDir().getPath();
        // The BLE log is read from the files directory, where the internal debug logs are also
        // kept.
        inputFile = new File(path, DEBUG_LOG_FILE_NAME_BLE);
        outputFile = new File(outputDir, DEBUG_LOG_FILE_NAME_BLE);
        if (inputFile.exists())
        {
            copyFileToExternal(inputFile, DEBUG_LOG_FILE_NAME_BLE);
            if (outputFile.exists())
            {
                pathList.add(outputFile.toString());
                Toast.makeText(context, "Output file : " + outputFile.toString(), Toast.LENGTH_SHORT).show();
            }

        }

        // The debug logs are named from DEBUG_LOG_FILE_NAME_FORMAT with a timestamp for %d, so every
        // "ogsc_debug_" file in the files directory is copied, as deleteOldDebugLogs finds them.
        File[] debugLogs = new File(path).listFiles();
        if (null != debugLogs)
        {
            for (File debugLog : debugLogs)
            {
                if (debugLog.isFile() && debugLog.getName().startsWith("ogsc_debug_"))
                {
                    copyFileToExternal(debugLog, debugLog.getName());
                    File file = new File(outputDir, debugLog.getName());
                    if (file.exists())
                    {
                        pathList.add(file.toString());
                        Toast.makeText(context, "Output file : " + file.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // Scanning makes the copies visible to media and USB file browsing. Nothing is scanned
        // when no copy was found.
        if (0 < pathList.size())
        {
            String []list = pathList.toArray(new String[0]);
            MediaScannerConnection.scanFile(context, list, null, null);
        }
    }

    /**
     * Writes a log entry to the debug log file in the background.
     * @param prefix - A string prefix for the log message
     * @param str - The message string
     * @param throwable - Exception
     */
    private static void writeLogEntry(final String prefix, final String str, final Throwable throwable)
    {
        // The thread name is read here, on the caller's thread, because inside the task it would
        // always be the executor's worker thread.
        final String addr = prefix + getThreadTag();
        // The single-thread executor runs entries one at a time in submission order, so the size
        // check, rotation and append of one entry never interleave with another. debugLogFiles and
        // debugLogIndex are changed only on this worker.
        logExecutor.submit(new Runnable()
        {

            /*
             * (非 Javadoc)
             * @see java.lang.Runnable#run()
             */
            @Override
            public void run()
            {
                StringBuffer buffer = new StringBuffer();
                PrintWriter writer = null;

                buffer.append("[OGSC]");
                // The timestamp is taken when the task runs, not when the caller logged, so a
                // queued entry carries its write time.
                buffer.append(getTimestamp());
                buffer.append(addr);
                if (null != str)
                {
                    buffer.append(str);
                }
                if (null != throwable)
                {
                    // Only the message is recorded, with no stack trace and no separator after
                    // str. A throwable with a null message adds the text "null".
                    buffer.append(throwable.getMessage());
                }
                buffer.append("\n");

                String logText = buffer.toString();
                try
                {
                    // Rotate when the current file would exceed the size limit
                    if ((null != getDebugLogFiles()[getDebugLogIndex()])
                            && (exceedsLogLimit(getDebugLogFiles()[getDebugLogIndex()], logText)))
                    {
                        // Rotation is checked before writing, so an entry is never split across
                        // files. With the 2,048,000-byte limit, a file at 2,047,950 bytes and a
                        // 60-byte entry gives 2,048,010, which rotates first. The check is skipped
                        // while the slot is empty, as on the first write in a process.
                        rotateDebugLogFiles();
                    }

                    if (null == getDebugLogFiles()[getDebugLogIndex()])
                    {
                        // The name takes TimeUtil.getCurrentTimeAsLong() in place of %d. Locale.US
                        // keeps the digits ASCII, so the name starts with "ogsc_debug_" exactly as
                        // deleteOldDebugLogs matches it.
                        String fileName = String.format(Locale.US, DEBUG_LOG_FILE_NAME_FORMAT,
                            TimeUtil.getCurrentTimeAsLong());
                        getDebugLogFiles()[getDebugLogIndex()] = getDebugLogFile(fileName);
                    }

                    // The file is opened for append. When openLogStream returns null, the file
                    // could not be created or written and the entry is dropped.
                    FileOutputStream outputStream = openLogStream(getDebugLogFiles()[getDebugLogIndex()], true);
                    if (null != outputStream)
                    {
                        writer = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                        writer.append(logText);
                    }
                }
                catch (Exception e)
                {
                    // Ignore
                    e.printStackTrace();
                }
                finally
                {
                    if (null != writer)
                    {
                        // Closing the writer flushes it and closes the underlying file stream.
                        writer.close();
                    }
                }
            }
        });
    }

    /**
     * Collects the logcat output and the debug log files into a zip file
     * in the external cache directory.<br>
     * [パラメータ説明]
     * @param configOutput コンフィグ記述有無
     */
    public static void exportSystemLog(boolean configOutput)
    {
        // Builds error_log.zip in the external cache directory from a logcat dump, the debug log
        // files, the communication library's log files and, when configOutput is true, a config
        // version CSV. Any exception other than the NullPointerException caught below ends the
        // export, and the finally block closes the streams.
        Process process = null;
        BufferedReader bufferedReader = null;
        PrintWriter configWriter = null;
        PrintWriter systemLogWriter = null;
        FileOutputStream configOutputStream = null;
        FileOutputStream systemLogOutputStream = null;

        try
        {
            ArrayList<String> argsList = new ArrayList<String>();
            // -d dumps the current logcat buffer and exits, so readLine reaches end of stream. -v
            // time puts the date and time on each line.
            argsList.add("logcat");
            argsList.add("-d");
            argsList.add("-v");
            argsList.add("time");
            String[] commands = argsList.toArray(new String[argsList.size()]);
            process = Runtime.getRuntime().exec(commands);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"), 1024);

            // システムログ出力
            File systemLogFile = getCacheFile("ogsc_system.log");
            String line;
            // The dump is appended to ogsc_system.log in the cache directory. The file is deleted
            // once the zip has been written.
            systemLogOutputStream = openOutputStream(systemLogFile, true);
            if (null != systemLogOutputStream)
            {
                systemLogWriter = new PrintWriter(new OutputStreamWriter(systemLogOutputStream, "UTF-8"));
                while (((line = bufferedReader.readLine()) != null))
                {
                    line = line + "\n";
                    // Copying stops at the first line for which isLogFileFull reports the
                    // 2,048,000-byte limit, and the rest of the dump is dropped.
                    if (isLogFileFull(systemLogFile, line))
                    {
                        break;
                    }

                    systemLogWriter.append(line);

                }
                systemLogWriter.flush();
            }

            // 返却用ファイル設定
            File[] zipReturnFile = null;
            ArrayList<File> zipList = new ArrayList<File>();
            zipList.add(systemLogFile);

            // 取得したアプリのLogを設定
            for (int i = 0; i < debugLogFiles.length; i++)
            {
                // Only slots that hold an existing regular file are zipped. Empty slots and
                // deleted files are skipped.
                if (null != debugLogFiles[i])
                {
                    if (debugLogFiles[i].isFile())
                    {
                        zipList.add(debugLogFiles[i]);
                    }
                }
            }
            // 通信モジュールのLogを設定
            try
            {
                // Only a NullPointerException from the communication library is caught here. The
                // export then goes on without the library's files.
                File[] moduleLogFiles = jp.co.ixdadex.healthcare.communicationlibrary.utility.DebugLog.listLogFiles();
                if (null != moduleLogFiles)
                {
                    for (File moduleLogFile : moduleLogFiles)
                    {
                        if (null != moduleLogFile)
                        {
                            if (moduleLogFile.isFile())
                            {
                                zipList.add(moduleLogFile);
                            }
                        }
                    }
                }
            }
            catch (NullPointerException e)
            {
                DebugLog.logErrorMessage("[OGSC]", "outputSystemLog() Exception : " + e.getMessage());
            }

            // コンフィグバージョン出力
            if (configOutput)
            {
                ConfigDatabaseManager configDbManager = new ConfigDatabaseManager(getContext());
                ArrayList<ConfigVersionData> configVersionDataArray = configDbManager.loadConfigVersionList();
                File configFile = getCacheFile("ogsc_config_version.csv");
                if (configFile.exists())
                {
                    // The CSV is deleted first, so opening it in append mode still starts from an
                    // empty file.
                    configFile.delete();
                }
                configOutputStream = openOutputStream(configFile, true);
                if (null != configOutputStream)
                {
                    Context context = getContext();
                    // The header names three localized columns.
                    String dataDeviceComboKey = context.getResources().getString(R.string.IDS_DATA_CONTROL_SELECTION_DATA) + ","
                            + context.getResources().getString(R.string.IDS_DATA_CONTROL_SELECTION_DEVICE) + ","
                            + context.getResources().getString(R.string.IDS_DATA_CONTROL_SELECTION_VERSION) + "\n";
                    // UTF-8 BOM
                    configOutputStream.write(0xEF);
                    configOutputStream.write(0xBB);
                    configOutputStream.write(0xBF);
                    // The BOM bytes go straight to the stream before the writer wraps it. They are
                    // the first three bytes of the file and are not encoded again.
                    configWriter = new PrintWriter(new OutputStreamWriter(configOutputStream, "UTF-8"));
                    configWriter.append(dataDeviceComboKey);
                    StringBuilder sb = new StringBuilder();
                    for (ConfigVersionData configVersionData : configVersionDataArray)
                    {
                        String[] configVersionString = Utility.getVersionDisplayStrings(configVersionData);
                        sb.append(configVersionString[0]);
                        sb.append(",");
                        sb.append(configVersionString[1]);
                        sb.append(",");
                        sb.append(configVersionString[2]);
                        sb.append(",");
                        // Each row ends with a comma after the third value, so every row carries
                        // an empty fourth field that the header does not name.
                        sb.append("\n");
                    }
                    configWriter.append(sb.toString());
                    configWriter.flush();
                    configWriter.close();
                }
                zipList.add(configFile);
            }
            zipReturnFile = new File[zipList.size()];
            zipReturnFile = zipList.toArray(zipReturnFile);
            // Entries are named by file name only, so two inputs with the same name would make
            // putNextEntry fail with a ZipException. The zip is overwritten on each export.
            zipFiles(zipReturnFile, new File(IxdadexConnectApplication.getContext().getExternalCacheDir(), "error_log.zip"));
            // Only the logcat copy is removed. The debug logs and the CSV stay where they are.
            boolean deleteResult = systemLogFile.delete();
            DebugLog.logDebugLogcat("OgscApp", "outputSystemLog systemLogFile.delete is " + deleteResult);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != systemLogWriter)
            {
                systemLogWriter.close();
            }
            if (null != configWriter)
            {
                configWriter.close();
            }

            if (null != systemLogOutputStream)
            {
                try
                {
                    systemLogOutputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (null != configOutputStream)
            {
                try
                {
                    configOutputStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (null != bufferedReader)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (null != process)
            {
                process.destroy();
            }
        }
    }

    /**
     * Returns the string describing the given class placed
     * after the specified package name.
     * @param clazz - The class to write out
     * @return The string describing a class without the package part.
     */
    public static String describeClass(Class<?> clazz)
    {
        StringBuffer buffer = new StringBuffer();

        buffer.append("<");
        // Strip the package name
        int StripPackageLength = 37;

        // 37 is the length of "jp.co.ixdadex.healthcare.ixdadex_connect." including the trailing dot.
        // A class in jp.co.ixdadex.healthcare.ixdadex_connect.utility gives "<utility> DebugLog ". A
        // package name shorter than 37 characters gives "<> Name ".
        if (StripPackageLength <= clazz.getPackage().getName().length())
        {
            buffer.append(clazz.getPackage().getName().substring(StripPackageLength));
        }
        buffer.append("> ");
        buffer.append(clazz.getSimpleName());
        buffer.append(" ");
        return buffer.toString();
    }

    /**
     * Writes a debug message to the Logcat by invoking Log.d()
     * when debug logging is enabled.
     * @param tract - The category of the entry
     * @param message - the string containing the message
     */
    public static void logDebugLogcat(String tract, String... message)
    {
        // isDebugLoggable is read once when the class loads, so changing the OgscApp log property
        // later has no effect until the process restarts. It tests the OgscApp tag, not tract.
        if (!isDebugLoggable)
        {
            return;
        }

        String consoleMessage = joinStrings(message);
        Log.d(tract, consoleMessage);
    }

    /**
     * Writes an info message to the Logcat by invoking Log.i()
     * when info logging is enabled.
     * @param tract - The category of the entry
     * @param message - the string containing the message
     */
    public static void logInfoLogcat(String tract, String... message)
    {
        if (!isInfoLoggable)
        {
            return;
        }
        String consoleMessage = joinStrings(message);
        Log.i(tract, consoleMessage);
    }

    /**
     * Writes a verbose message to the Logcat by invoking Log.v()
     * when verbose logging is enabled.
     * @param tract - The category of the entry
     * @param message - the string containing the message
     */
    public static void logVerboseLogcat(String tract, String... message)
    {
        if (!isVerboseLoggable)
        {
            return;
        }

        String consoleMessage = joinStrings(message);
        Log.v(tract, consoleMessage);
    }

    /**
     * Writes a warning to the Logcat by invoking Log.w() when warning logging
     * is enabled, and to the debug file when the log level allows it.
     * @param tract - The category of the entry
     * @param message - the string containing the message
     */
    public static void logWarning(String tract, String... message)
    {
        // The tract reaches the file as the first string, joined to the message with no separator.
        // Tract "[OGSC]" and message "x" give "[WARN] [thread] [OGSC]x".
        String consoleMessage = joinStrings(message);
        if (isWarnLoggable)
        {
            Log.w(tract, consoleMessage);
        }
        // WARN is 5, which is not below logLevel 4, so warnings always reach the file.
        if (logLevel <= DEBUG_LEVEL_WARN)
        {
            writeWarningEntry(tract, consoleMessage);
        }
    }

    /**
     * Writes an warning log entry to the debug file.
     * @param strs - The strings to write
     */
    private static void writeWarningEntry(String... strs)
    {
        writeLogEntry("[WARN]", joinStrings(strs), null);
    }

    /**
     * Writes an error log entry without an exception.
     * @param tract - The category of the entry
     * @param msg - The strings to write
     */
    public static void logErrorMessage(String tract, String... msg)
    {
        // A null throwable leaves Log.e with just the message and adds nothing to the file entry.
        logError(tract, null, msg);
    }

    /**
     * Writes an error to the Logcat by invoking Log.e() when error logging
     * is enabled, and to the debug file when the log level allows it.
     * @param tract - The category of the entry
     * @param throwable - The exception
     * @param msg - the string containing the message
     */
    public static void logError(String tract, Throwable throwable, String... msg)
    {
        String consoleMessage = joinStrings(msg);
        if (isErrorLoggable)
        {
            Log.e(tract, consoleMessage, throwable);
        }
        // ERR is 6, so errors always reach the file, with the throwable's message appended after
        // the text.
        if (logLevel <= DEBUG_LEVEL_ERR)
        {
            writeErrorEntry(throwable, tract, consoleMessage);
        }
    }

    /**
     * Writes an error log entry to the debug log file.
     * @param t - The exception
     * @param strs - The strings to write
     */
    private static void writeErrorEntry(Throwable t, String... strs)
    {
        writeLogEntry("[ERR]", joinStrings(strs), t);
    }

    /**
     * Copies a file from the app data area to external storage.
     * @param srcFile - The file to copy
     * @param outputFileName - The name to use for the output file
     */
    public static void copyFileToExternal(File srcFile, String outputFileName)
    {
        FileOutputStream destStream = null;
        BufferedInputStream srcStream = null;

        try
        {

            // The source is opened first, so a missing source throws before anything is created at
            // the destination. The destination is opened without append, replacing an earlier
            // copy.
            srcStream = new BufferedInputStream(new FileInputStream(srcFile));
            destStream = openOutputStream(getExternalFile(outputFileName), false);

            // destStream is null when external storage is not mounted, WRITE_EXTERNAL_STORAGE is
            // not declared, or the target cannot be written. Nothing is copied then.
            if (null != destStream)
            {
                byte buf[] = new byte[1024];

                int len;
                while (-1 != (len = srcStream.read(buf)))
                {
                    destStream.write(buf, 0, len);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (null != srcStream)
            {
                try
                {
                    srcStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (null != destStream)
            {
                try
                {
                    destStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Gets the Debug log files
     * @return the Debug log files
     */
    static File[] getDebugLogFiles()
    {
        return debugLogFiles;
    }

    /**
     * Get the debug log index
     * @return the debug log index
     */
    static int getDebugLogIndex()
    {
        return debugLogIndex;
    }

    /**
     * Rotate the debug log files
     */
    static void rotateDebugLogFiles()
    {
        // Rotation only advances the index and deletes stale files. writeLogEntry creates the next
        // file when the slot is empty.
        deleteOldDebugLogs();
    }

    /**
     * Gets the debug log file in the app data folder.
     * @param fileName - The name of the file
     * @return The requested file.
     */
    static File getDebugLogFile(String fileName)
    {
        return getInternalFile(fileName);
    }

    /**
     * Opens an output stream for writing to a log file.
     * @param file - The file to open
     * @param append - true to open the file for appending
     * @return The output stream for writing or null if
     * the stream could not be opened.
     * @throws IOException
     */
    static FileOutputStream openLogStream(File file, boolean append)
        throws IOException
    {
        return openOutputStream(file, append);
    }

    /**
     * Formats the current timestamp for use in log files.
     * @return The formatted timestamp.
     */
    static String getTimestamp()
    {
        return formatTimestamp();
    }

    /**
     * Determines if the new log entry will exceed the log limit.
     * @param file - The file that will receive the new log entry.
     * @param logText - The log entry to write.
     * @return true when then new entry exceeds the file log limit.
     */
    static boolean exceedsLogLimit(File file, String logText)
    {
        return isLogFileFull(file, logText);
    }

    /**
     * Checks that the file can be written, creating it when it does not exist.
     * @param file - The file to check
     * @return true when the file was created or is a writable file.
     * @throws IOException
     */
    private static boolean ensureWritable(File file)
        throws IOException
    {
        // Do not create files on null objects.
        if (null == file)
        {
            return false;
        }

        // There is no file, so try creating it
        if (false == file.exists())
        {
            // createNewFile returns false if the file appeared between the exists check and this
            // call. The file is then treated as not writable.
            return file.createNewFile();
        }

        // If the file is really a file and can be written
        // then we can write this file.
        if (file.isFile()
                && file.canWrite())
        {
            // An existing directory or a read-only file is refused.
            return true;
        }

        return false;
    }

    /**
     * Returns the cache file under the app data folder using
     * the provided file name
     * @param fileName - The name of the file
     * @return The file representation of fileName.
     * <p>
     * The file is not created nor guaranteed to exist.
     * </p>
     */
    private static File getCacheFile(String fileName)
    {
        Context context = getContext();
        return new File(context.getCacheDir(), fileName);
    }

    /**
     * Gets the application context.
     * @return The current application context.
     */
    private static Context getContext()
    {
        // The context is fetched lazily and kept once it is non-null. While
        // IxdadexConnectApplication.getContext() returns null, it is asked again on every call.
        if (null == appContext)
        {
            appContext = IxdadexConnectApplication.getContext();
        }
        return appContext;
    }

    /* **************************************************************
     * Methods
     * ************************************************************** */

    /**
     * Creates a file handle for the given file name.
     * The file is stored in the external file area specific
     * to the application.
     * <p>
     * The system may or may not create the physical file.
     * </p>
     * @param fileName - The name of the file to open
     * @return The file handle to the requested file, or null when the
     * external storage is not mounted or the write permission is not requested.
     * <p>
     * The file may not exist.
     * </p>
     */
    private static File getExternalFile(String fileName)
    {
        Context context = getContext();

        boolean isMounted = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        // This checks the manifest's requested permission list, not whether the permission was
        // granted at run time.
        boolean hasWritePermissions = hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", context);
        if ((false == isMounted ||
                (false == hasWritePermissions)))
        {
            // There is no file system or no permissions
            logErrorMessage("[OGSC]", "Mounted : " + isMounted);
            logErrorMessage("[OGSC]", "Has permission : " + hasWritePermissions);
            // Both error entries go through writeLogEntry and are queued to the internal debug
            // log. A null return leaves copyFileToExternal writing nothing.
            return null;
        }

        File externalsRootDir = context.getExternalFilesDir(null);
        return new File(externalsRootDir, fileName);
    }

    /**
     * Returns the internal file in the app data folder using
     * the provided file name
     * @param fileName - The name of the file
     * @return The file representation of fileName.
     * <p>
     * The file is not created nor guaranteed to exist.
     * </p>
     */
    private static File getInternalFile(String fileName)
    {
        Context context = getContext();
        File filesDir = context.getFilesDir();
        return new File(filesDir, fileName);
    }

    /**
     * Produces " [name] " with a space on each side, for example " [main] " for the main thread.
     */
    private static String getThreadTag()
    {
        StringBuffer buf = new StringBuffer();

        buf.append(" [");
        Thread currentThread = Thread.currentThread();
        buf.append(currentThread.getName());
        buf.append("] ");
        return buf.toString();
    }

    /**
     * Gets the list of permissions that the given context
     * has in it's requested permissions list.
     * @param context - The context in which this method is invoked
     * @return The list of requested permissions for the given context.
     */
    private static String[] getRequestedPermissions(Context context)
    {
        // Check to see if this permission exists in the package manager
        // for this package
        PackageManager packageManager = context.getPackageManager();
        int flags = PackageManager.GET_PERMISSIONS;
        PackageInfo packageInfo = null;
        try
        {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), flags);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
        // requestedPermissions is null when the manifest declares no permissions. hasPermission
        // treats null as no permission.
        return packageInfo.requestedPermissions;
    }

    /**
     * Checks to see if the given permission is an
     * actual requested permission.
     * @param permission - The permission to check
     * @param context - The context in which this inquiry occurs
     * @return true when the app has the requested permission, false otherwise.
     */
    private static boolean hasPermission(String permission, Context context)
    {
        // Nothing sensible to do here.
        if ((null == permission) ||
                (null == context))
        {
            return false;
        }

        String[] permissionsArray = getRequestedPermissions(context);
        if (null == permissionsArray)
        {
            // Failed to find requested permission list
            return false;
        }

        // iterate through permissions and check if a requested
        // permission is there. If there is, return true!
        for (String p : permissionsArray)
        {
            // The comparison is exact and case-sensitive.
            if (p.equals(permission))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if this new log file entry to the file will
     * exceed the max file size.
     * @param file - The file to receive the new entry
     * @param logText - The text about to be logged.
     * @return true when the write of logText will exceed the maximum log file size,
     * false otherwise.
     */
    private static boolean isLogFileFull(File file, String logText)
    {
        // Size after writing
        long totalSpace = ((null == file) ? 0 : file.length());
        // A null file counts as 0 bytes, and File.length() also returns 0 for a file that does not
        // exist.
        try
        {
            // The entry is measured in UTF-8 bytes, the encoding it is written in, so a non-ASCII
            // character counts as 2 to 4 bytes. If the encoding fails, only the existing size is
            // counted.
            totalSpace += (long) logText.getBytes("UTF-8").length;
        }
        catch (UnsupportedEncodingException e)
        {
            // Ignored; the text size is not counted
        }

        // The limit is MAX_LOG_FILE_SIZE, 1000 * 2048 = 2,048,000 bytes. Reaching it exactly
        // counts as full: 2,047,990 bytes on disk plus a 10-byte entry returns true.
        if (MAX_LOG_FILE_SIZE <= totalSpace)
        {
            return true;
        }

        return false;
    }

    /**
     * Formats the current timestamp to be used in log entries.
     * @return The current time as a formated string.
     */
    private static String formatTimestamp()
    {
        long currentTime = System.currentTimeMillis();
        Date currentTimestamp = new Date(currentTime);
        // A new SimpleDateFormat is made on each call because instances are not thread-safe. The
        // pattern has no year, and its trailing space separates the time from the prefix.
        SimpleDateFormat logTimeFormatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSS ", Locale.US);
        return logTimeFormatter.format(currentTimestamp);
    }

    /**
     * Joins with no separator: ("a", "b") gives "ab". A null array gives an empty string, and a
     * null element adds the text "null".
     */
    private static String joinStrings(String... strs)
    {
        StringBuffer buf = new StringBuffer();

        if (null != strs)
        {
            for (String str : strs)
            {
                buf.append(str);
            }
        }

        return buf.toString();
    }

    /**
     * Opens a file for writing.
     * @param file - The file to open
     * @param append - true to open the file for appending
     * @return The OutputStream that can be uses to write to the file.
     * @throws IOException
     */
    private static FileOutputStream openOutputStream(File file, boolean append)
        throws IOException
    {
        // Returns null instead of throwing when the file is null, cannot be created, is not a
        // regular file or is not writable. Callers must check for null.
        if (ensureWritable(file))
        {
            return new FileOutputStream(file, append);
        }
        return null;
    }

    private static void zipFiles(File[] fsFiles, File fsZipFile)
        throws IOException
    {
        // The zip is created or truncated, then each file is stored under its bare name. An empty
        // array gives a zip with no entries. Exceptions are rethrown to the caller after the
        // finally block closes the streams.
        byte[] buffer = new byte[1024];
        FileInputStream fis = null;
        ZipOutputStream zos = null;

        try
        {
            zos = new ZipOutputStream(new FileOutputStream(fsZipFile));
            for (int i = 0; i < fsFiles.length; i++)
            {
                fis = new FileInputStream(fsFiles[i]);

                ZipEntry ze = new ZipEntry(fsFiles[i].getName());
                zos.putNextEntry(ze);

                int len = 0;
                while (-1 != (len = fis.read(buffer)))
                {
                    zos.write(buffer, 0, len);
                }
                fis.close();
                zos.closeEntry();
            }
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            if (null != fis)
            {
                // fis may already have been closed by the loop. Closing it again has no effect.
                fis.close();
            }
            if (null != zos)
            {
                zos.close();
            }
        }
    }

    /**
     * Moves to the next debug log file and removes debug log files
     * other than the current and the previous one.
     */
    private static void deleteOldDebugLogs()
    {
        // Update to the next log file in the rotation
        int oldIndex = debugLogIndex;
        // With DEBUG_LOG_FILE_COUNT at 3 the index goes 0, 1, 2, 0. The new slot keeps whatever
        // File it last held; it is not cleared here.
        debugLogIndex = (debugLogIndex + 1) % DEBUG_LOG_FILE_COUNT;

        // クリアログ処理
        String path = getContext().getFilesDir().getPath();

        File dir = new File(path);
        File[] files = dir.listFiles();
        File debugCount;

        if (null != files)
        {
            String debugLogFileName = "";
            String debugLogFileNameOne = "";

            // Only the names of files that still exist are protected: the file in the new slot and
            // the one just filled. When a slot is empty or its file is gone, no name is protected
            // for it.
            if ((null != debugLogFiles[debugLogIndex]) && (debugLogFiles[debugLogIndex].exists()))
            {
                debugLogFileName = debugLogFiles[debugLogIndex].getName();
            }
            if ((null != debugLogFiles[oldIndex]) && (debugLogFiles[oldIndex].exists()))
            {
                debugLogFileNameOne = debugLogFiles[oldIndex].getName();
            }

            // Every other regular file in the files directory whose name starts with "ogsc_debug_"
            // is deleted. This includes files left by earlier runs, since debugLogFiles starts
            // empty in each process.
            for (int i = 0; i < files.length; i++)
            {
                debugCount = files[i];
                if ((null != debugCount) && (debugCount.isFile())
                        && (files[i].getName().startsWith("ogsc_debug_"))
                        && (!files[i].getName().equals(debugLogFileName))
                        && (!files[i].getName().equals(debugLogFileNameOne)))
                {
                    if (files[i].exists())
                    {
                        boolean deleteResult = files[i].delete();
                        DebugLog.logDebugLogcat("OgscApp", "debugLogCountUp file.delete is " + deleteResult);
                    }
                }
            }
        }
    }

    /* **************************************************************
     * Other forms the callers use for the members above
     * ************************************************************** */

    /** Same as describeClass(clazz). */
    public static String getTag(Class<?> clazz)
    {
        return describeClass(clazz);
    }

    /** Same as describeClass(clazz). */
    public static String makeTag(Class<?> clazz)
    {
        return describeClass(clazz);
    }

    /** Same as describeClass(clazz). */
    public static String createTag(Class<?> clazz)
    {
        return describeClass(clazz);
    }

    /** Same as describeClass(clazz). */
    public static String makeLogTag(Class<?> clazz)
    {
        return describeClass(clazz);
    }

    /** Same as describeClass(clazz). */
    public static String getLogTag(Class<?> clazz)
    {
        return describeClass(clazz);
    }

    /** Same as describeClass(clazz). */
    public static String s(Class<?> clazz)
    {
        return describeClass(clazz);
    }

    /** Same as logDebugLogcat(tract, message). */
    public static void debug(String tract, String... message)
    {
        logDebugLogcat(tract, message);
    }

    /** Same as logDebugLogcat(tract, message). */
    public static void d(String tract, String... message)
    {
        logDebugLogcat(tract, message);
    }

    /** Same as logDebugLogcat(tract, message). */
    public static void logDebug(String tract, String... message)
    {
        logDebugLogcat(tract, message);
    }

    /** Same as logDebugLogcat(tract, message). */
    public static void lifecycle(String tract, String... message)
    {
        logDebugLogcat(tract, message);
    }

    /** Same as logDebugLogcat(tract, message). */
    public static void logLifecycle(String tract, String... message)
    {
        logDebugLogcat(tract, message);
    }

    /** Same as logDebugLogcat(tract, message). */
    public static void O(String tract, String... message)
    {
        logDebugLogcat(tract, message);
    }

    /** Same as logDebugLogcat(tract, message). */
    public static void a(String tract, String... message)
    {
        logDebugLogcat(tract, message);
    }

    /** Same as logInfoLogcat(tract, message). */
    public static void info(String tract, String... message)
    {
        logInfoLogcat(tract, message);
    }

    /** Same as logInfoLogcat(tract, message). */
    public static void writeLog(String tract, String... message)
    {
        logInfoLogcat(tract, message);
    }

    /** Same as logVerboseLogcat(tract, message). */
    public static void verbose(String tract, String... message)
    {
        logVerboseLogcat(tract, message);
    }

    /** Same as logVerboseLogcat(tract, message). */
    public static void trace(String tract, String... message)
    {
        logVerboseLogcat(tract, message);
    }

    /** Same as logVerboseLogcat(tract, message). */
    public static void logVerbose(String tract, String... message)
    {
        logVerboseLogcat(tract, message);
    }

    /** Same as logVerboseLogcat(tract, message). */
    public static void detail(String tract, String... message)
    {
        logVerboseLogcat(tract, message);
    }

    /** Same as logVerboseLogcat(tract, message). */
    public static void logTrace(String tract, String... message)
    {
        logVerboseLogcat(tract, message);
    }

    /** Same as logVerboseLogcat(tract, message). */
    public static void v(String tract, String... message)
    {
        logVerboseLogcat(tract, message);
    }

    /** Same as logVerboseLogcat(tract, message). */
    public static void logV(String tract, String... message)
    {
        logVerboseLogcat(tract, message);
    }

    /** Same as logWarning(tract, message). */
    public static void warn(String tract, String... message)
    {
        logWarning(tract, message);
    }

    /** Same as logWarning(tract, message). */
    public static void warning(String tract, String... message)
    {
        logWarning(tract, message);
    }

    /** Same as logWarning(tract, message). */
    public static void logWarn(String tract, String... message)
    {
        logWarning(tract, message);
    }

    /** Same as logErrorMessage(tract, message). */
    public static void error(String tract, String... message)
    {
        logErrorMessage(tract, message);
    }

    /** Same as logErrorMessage(tract, message). */
    public static void errorMessage(String tract, String... message)
    {
        logErrorMessage(tract, message);
    }

    /** Same as logErrorMessage(tract, message). */
    public static void dbgErr(String tract, String... message)
    {
        logErrorMessage(tract, message);
    }

    /** Same as logErrorMessage(tract, message). */
    public static void e(String tract, String... message)
    {
        logErrorMessage(tract, message);
    }

    /** Same as logErrorMessage(tract, message). */
    public static void n(String tract, String... message)
    {
        logErrorMessage(tract, message);
    }

    /** Same as logErrorMessage(tract, message). */
    public static void b(String tract, String... message)
    {
        logErrorMessage(tract, message);
    }

    /** Same as logUser(tract, message...). */
    public static void logOperation(String tract, String... message)
    {
        logUser(tract, joinStrings(message));
    }

    /** Same as logUser(tract, message...). */
    public static void action(String tract, String... message)
    {
        logUser(tract, joinStrings(message));
    }

    /** Same as logUser(tract, message...). */
    public static void operation(String tract, String... message)
    {
        logUser(tract, joinStrings(message));
    }

    /** Same as logUser(tract, message...). */
    public static void event(String tract, String... message)
    {
        logUser(tract, joinStrings(message));
    }

    /** Same as logUser(tract, message...). */
    public static void logEvent(String tract, String... message)
    {
        logUser(tract, joinStrings(message));
    }

    /** Same as logDatabase(strs). */
    public static void logSql(String... strs)
    {
        logDatabase(strs);
    }

    /** Same as logDatabase(strs). */
    public static void logDb(String... strs)
    {
        logDatabase(strs);
    }

    /**
     * Writes a message at the given android.util.Log priority (VERBOSE 2 ... ERROR 6).
     * @param priority - The priority of the entry
     * @param tract - The category of the entry
     * @param message - the string containing the message
     */
    public static void log(int priority, String tract, String... message)
    {
        if (priority >= Log.ERROR)
        {
            logErrorMessage(tract, message);
        }
        else if (priority >= Log.WARN)
        {
            logWarning(tract, message);
        }
        else if (priority >= Log.INFO)
        {
            logInfoLogcat(tract, message);
        }
        else if (priority >= Log.DEBUG)
        {
            logDebugLogcat(tract, message);
        }
        else
        {
            logVerboseLogcat(tract, message);
        }
    }

    /** Same as log(priority, tract, message). */
    public static void record(int priority, String tract, String... message)
    {
        log(priority, tract, message);
    }

    /** Same as log(priority, tract, message). */
    public static void writeLog(int priority, String tract, String... message)
    {
        log(priority, tract, message);
    }

    /** Same as log(priority, tract, message). */
    public static void print(int priority, String tract, String... message)
    {
        log(priority, tract, message);
    }
}
