/*
 * Formats each log call into a message, skips calls below logLevel, and posts the rest to one
 * lowest-priority HandlerThread. That thread writes to logcat and passes a timestamped line to
 * appendLog. appendLog queues lines in pending; a line that lands in an empty queue submits a task
 * to a single-thread executor. The task drains the queue into a file under the app's external
 * files dir, rotating through five files of about 1 MiB and storing the current number in
 * SharedPreferences. Until setContext supplies a Context, queued lines are discarded.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Debug log class: writes to logcat and to rotating log files in external storage.
 */
public abstract class DebugLog {

    /**
     * Null until a writer task resolves it. It stays null while no Context, mounted storage or
     * declared write permission is available, so each later task tries again.
     */
    private static File logFile = null;
    /**
     * Index 0 to 4 of the file in use. It is replaced by the stored value (default 0) when logFile
     * is first resolved, so logging resumes in the same file after a restart.
     */
    private static int fileNumber = 1;
    private static SharedPreferences prefs = null;
    /**
     * Formatted lines waiting for the writer; every access holds lock.
     */
    private static final LinkedList 		pending = new LinkedList<String>();
    private static final Object 			lock = new Object();
    /**
     * A single thread keeps file writes in submission order and never concurrent.
     */
    private static final ExecutorService 	executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(final Runnable r) {
            final Thread thread = new Thread(r);
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        }
    });

    /**
     * Created on first use by getHandler. Posting through one looper keeps logcat and file output
     * in the order the posts were made.
     */
    private static Handler			handler = null;

    private static Context appContext = null;

    /**
     * Compared against the android.util.Log constants (VERBOSE 2, DEBUG 3, INFO 4, WARN 5, ERROR
     * 6). A call logs only when logLevel is at or below its level, so at DEBUG the verbose methods
     * log nothing while debug through error pass.
     */
    private static int logLevel= Log.DEBUG;

    /**
     * buildMessage turns S, E and SE into the prefixes Start, End and Start/End; M and LogKindNum
     * add no prefix.
     */
    public enum eLogKind{
        S,
        E,
        SE,
        M,
        LogKindNum
    }

    /**
     * Sets the Context used to locate the log files.
     * @param context :
     */
    public static synchronized void setContext(Context context) {
        appContext = context;
    }

    /**
     * Each public method checks the level before calling buildMessage, so filtered calls never
     * format their arguments.
     */
    public static void verbose(String packageName, String className,String prefix, eLogKind logKind, Object... message) {
        if(logLevel<=Log.VERBOSE){
            logVerbose(packageName, className, prefix, buildMessage(logKind,message));
        }
    }

    /**
     * The InMethod variants put the caller's method name, found on the stack, where the other
     * methods put the given prefix.
     */
    public static void verboseInMethod(String packageName, String className,eLogKind logKind, Object... message) {
        if (logLevel<=Log.VERBOSE) {
            logVerbose(packageName, className, getCallerMethodName(), buildMessage(logKind, message));
        }
    }

    public static void debug(String packageName, String className,String prefix, eLogKind logKind, Object... message) {
        if (logLevel<=Log.DEBUG) {
            logDebug(packageName, className, prefix, buildMessage(logKind, message));
        }
    }

    public static void debugInMethod(String packageName, String className,eLogKind logKind, Object... message) {
        if (logLevel<=Log.DEBUG) {
            logDebug(packageName, className, getCallerMethodName(), buildMessage(logKind, message));
        }
    }

    public static void info(String packageName, String className,String prefix, eLogKind logKind, Object... message) {
        if (logLevel <= Log.INFO) {
            printInfo(packageName, className, prefix, buildMessage(logKind, message));
        }
    }

    public static void infoInMethod(String packageName, String className,eLogKind logKind, Object... message) {
        if (logLevel<=Log.INFO) {
            printInfo(packageName, className, getCallerMethodName(), buildMessage(logKind, message));
        }
    }

    /**
     * Logs regardless of logLevel. Logcat gets it at info level, and the file line is marked S/
     * instead of I/.
     */
    public static void systemInfo(String packageName, String className,String prefix, eLogKind logKind, Object... message) {
        logSystemInfo(packageName, className, prefix, buildMessage(logKind, message));
    }

    public static void warn(String packageName, String className,String prefix, eLogKind logKind, Object... message) {
        if (logLevel <= Log.WARN) {
            logWarning(packageName, className, prefix, null, buildMessage(logKind, message));
        }
    }

    public static void warnWithThrowable(String packageName, String className,String prefix, eLogKind logKind, Throwable throwable, Object... message) {
        if (logLevel <= Log.WARN) {
            logWarning(packageName, className, prefix, throwable, buildMessage(logKind, message));
        }
    }

    public static void warnInMethod(String packageName, String className,eLogKind logKind, Object... message) {
        if (logLevel <= Log.WARN) {
            logWarning(packageName, className, getCallerMethodName(), null, buildMessage(logKind, message));
        }
    }

    public static void error(String packageName, String className,String prefix, eLogKind logKind, Object... message) {
        if (logLevel <= Log.ERROR) {
            logError(packageName, className, prefix, null, buildMessage(logKind, message));
        }
    }

    public static void errorWithThrowable(String packageName, String className,String prefix, eLogKind logKind, Throwable throwable, Object... message) {
        if (logLevel <= Log.ERROR) {
            logError(packageName, className, prefix, throwable, buildMessage(logKind, message));
        }
    }

    public static void errorInMethod(String packageName, String className,eLogKind logKind, Object... message) {
        if (logLevel <= Log.ERROR) {
            logError(packageName, className, getCallerMethodName(), null, buildMessage(logKind, message));
        }
    }

    /** Method name five frames up the stack, i.e. the caller behind the logging wrappers. */
    private static String getCallerMethodName() {
        // The fixed index assumes the exact call chain through the InMethod methods. Adding or
        // removing a wrapper layer shifts which method gets named.
        return Thread.currentThread().getStackTrace()[5].getMethodName();
    }

    /**
     * Tag and Calendar are taken here on the calling thread, so the thread name and timestamp
     * belong to the call, not to the handler thread. Logcat receives the Throwable itself, while
     * the file line gets only its message.
     */
    private static void logWarning(String packageName, String className,String prefix, final Throwable throwable, String message) {
        final String tag = buildPrefix(packageName, className,prefix);
        final Calendar calendar = Calendar.getInstance();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.w(tag, message, throwable);
                appendLog("W/" + tag, message, throwable, calendar);
            }});
    }

    private static void logSystemInfo(String packageName, String className,String prefix, String message) {
        final String tag = buildPrefix(packageName, className,prefix);
        final Calendar calendar = Calendar.getInstance();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.i(tag, message, null);
                appendLog("S/" + tag, message, null, calendar);
            }});
    }

    private static void printInfo(String packageName, String className,String prefix, String message) {
        final String tag = buildPrefix(packageName, className,prefix);
        final Calendar calendar = Calendar.getInstance();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.i(tag, message, null);
                appendLog("I/" + tag, message, null, calendar);
            }});
    }

    private static void logVerbose(String packageName, String className,String prefix, String message) {
        final String tag = buildPrefix(packageName, className,prefix);
        final Calendar calendar = Calendar.getInstance();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.v(tag, message, null);
                appendLog("V/" + tag, message, null, calendar);
            }});
    }

    private static void logDebug(String packageName, String className,String prefix, String message) {
        final String tag = buildPrefix(packageName, className, prefix);
        final Calendar calendar = Calendar.getInstance();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.d(tag, message, null);
                appendLog("D/" + tag, message, null, calendar);
            }
        });
    }

    private static void logError(String packageName, String className, String prefix, final Throwable throwable, String message) {
        final String tag = buildPrefix(packageName, className,prefix);
        final Calendar c = Calendar.getInstance();
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                Log.e(tag, message, throwable);
                appendLog("E/" + tag, message, throwable, c);
            }
        });
    }


    /**
     * Construct prefix information for log.
     *
     * @param packageName A package name where log is called.
     * @param className A class name where log is called.
     * @param methodName A method name where log is called.
     * @return The prefix "package [thread] class#method".
     */
    private static String buildPrefix(String packageName, String className, String methodName)
    {
        // Example: package "pkg", class "Foo" and method "bar" on a thread named "a.b.Worker" give
        // "pkg [Worker] Foo#bar". A name without a dot is kept whole because lastIndexOf returns
        // -1. An empty name is replaced by the thread id.
        String name = Thread.currentThread().getName();
        if(TextUtils.isEmpty(name))
        {
            long id = Thread.currentThread().getId();
            name = Long.toString(id);
        }
        StringBuilder builder = new StringBuilder();
        int index = name.lastIndexOf(".");
        builder.append(packageName).append(" ");
        builder.append("[").append(name.substring(index + 1)).append("] ");
        builder.append(className).append("#").append(methodName);
        return builder.toString();
    }

    /**
     * When the ocl subdirectory cannot be created, the files go directly into root instead.
     */
    private static File getLogDir(File root){
        String dirPath = root.getPath() + File.separator + "ocl";
        File dir = new File(dirPath);
        if(!dir.exists()){
            if(!dir.mkdir()){
                Log.w("[DebugLog]", "create dir error: " + dirPath);
                return root;
            }
        }
        return dir;
    }

    private static File getCurrentLogFile(){
        // For example, fileNumber 2 names ogsc_ble_debug_2.log.
        return getExternalLogFile(String.format(Locale.US, "ogsc_ble_debug_%d.log", fileNumber));
    }

    /**
     * Returns null when no Context is set, external storage is not mounted, or the write
     * permission is not declared. Callers then get no stream, and their lines are dropped.
     */
    private static File getExternalLogFile(String filename){
        Context ctx = getContext();
        if(ctx==null){
            return null;
        }
        File located = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && (hasPermission("android.permission.WRITE_EXTERNAL_STORAGE", ctx))) {
            File dataDir = ctx.getExternalFilesDir(null);
            File logDir = getLogDir(dataDir);
            located = new File(logDir, filename);
        }
        return located;
    }

    /**
     * setContext must have been called first, or the null from getContext throws here. Lists every
     * entry of the ocl directory; File.listFiles returns null when that directory does not exist.
     */
    public static synchronized File[] listLogFiles(){
        File dir = getContext().getExternalFilesDir(null);
        String dirPath = dir.getPath() + File.separator + "ocl";
        dir = new File(dirPath);
        return dir.listFiles();
    }

    /**
     * Runs on the handler thread. The line is laid out as "MM-dd HH:mm:ss.SSS: D/pkg [main]
     * Foo#bar: text", with the level letter set by the caller. A Throwable adds only its message,
     * on the next line.
     */
    private static synchronized void appendLog(String tag, String message, Throwable throwable, Calendar c) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format(Locale.US,"%1$02d",(c.get(Calendar.MONTH) + 1)));
        sb.append("-");
        sb.append(String.format(Locale.US,"%1$02d",c.get(Calendar.DATE)));
        sb.append(" ");
        sb.append(String.format(Locale.US,"%1$02d",c.get(Calendar.HOUR_OF_DAY)));
        sb.append(":");
        sb.append(String.format(Locale.US,"%1$02d",c.get(Calendar.MINUTE)));
        sb.append(":");
        sb.append(String.format(Locale.US,"%1$02d",c.get(Calendar.SECOND)));
        sb.append(".");
        sb.append(String.format(Locale.US,"%1$03d",c.get(Calendar.MILLISECOND)));
        sb.append(": ");
        sb.append(tag);
        sb.append(": ");
        if (message != null)
            sb.append(message);
        sb.append("\n");
        if (throwable != null) {
            sb.append(throwable.getMessage());
            sb.append("\n");
        }
        boolean queueEmpty = false;
        synchronized (lock) {
            pending.offer(sb.toString());
            // A size below 2 after the offer means the queue was empty, so no task is pending. If
            // a task is still draining, it will poll this line. The offer and the writer's final
            // empty poll both hold lock, so every queued line is either drained by a running task
            // or starts a new one.
            queueEmpty = pending.size()<2;
        }
        // Only the first pending line starts a writer task; it drains the whole queue.
        if (queueEmpty) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    PrintWriter printWriter = null;
                    FileOutputStream outputStream = null;
                    OutputStreamWriter oswriter = null;

                    try {
                        // Resolved lazily on the first task, when a Context may exist. The stored
                        // file number is loaded before the file is named.
                        if(logFile==null){
                            Context context = getContext();
                            if(context == null){
                                // Without a Context nothing can be written, so every waiting line
                                // is discarded rather than kept.
                                synchronized (lock) {
                                    pending.clear();
                                }
                                return;
                            }
                            prefs = context.getSharedPreferences("prefer", Context.MODE_PRIVATE);
                            fileNumber = prefs.getInt("FileNumber", 0);
                            logFile = getCurrentLogFile();
                        }

                        // openStream returns null for a null or unwritable file. The loop below
                        // still polls, so those lines are discarded.
                        outputStream = openStream(logFile, true);
                        String line ;
                        while(true) {
                            synchronized(lock){
                                line = (String) pending.poll();
                            }
                            if(line == null){
                                break;
                            }

                            if(logFile!=null){
                                if (isSizeExceeded(logFile, line)) {
                                    // Rotate to the next of five files and start it empty
                                    fileNumber = (fileNumber+1) % 5 ;
                                    // The new number is committed synchronously before switching
                                    // files, so a restart continues in the file just started.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putInt("FileNumber",fileNumber);
                                    editor.commit();
                                    logFile = getCurrentLogFile();
                                    // If deletion fails, only an error is logged. The stream then
                                    // opens in append mode, so new lines follow the old contents.
                                    if(logFile!=null && !logFile.delete()){
                                        Log.e("[UTIL]", "DebugLog#outputLog: delete is failed");
                                    }
                                    logFile = getCurrentLogFile();
                                    // Closing the PrintWriter closes the stream chain beneath it.
                                    // Clearing the fields makes the next write build a writer on
                                    // the new stream.
                                    if(printWriter!=null){
                                        printWriter.close();
                                        printWriter = null;
                                        oswriter = null;
                                    }
                                    if(outputStream!=null){
                                        outputStream.close();
                                    }
                                    outputStream = openStream(logFile, true);
                                }
                            }
                            if(outputStream!=null){
                                if(printWriter == null) {
                                    // The writer is built once per opened stream and encodes lines
                                    // as UTF-8.
                                    oswriter = new OutputStreamWriter(outputStream, "UTF-8");
                                    printWriter = new PrintWriter(oswriter);
                                }
                                printWriter.append(line);
                            }
                        }

                    } catch (Exception e) {
                        // Any failure drops all waiting lines. Because the queue is then empty,
                        // the next appendLog submits a fresh task.
                        e.printStackTrace();
                        synchronized (lock) {
                            pending.clear();
                        }
                    }finally {
                        if(printWriter!=null){
                            printWriter.close();
                        }
                        if(oswriter!=null){
                            try{ oswriter.close(); }catch (IOException e){ e.printStackTrace();}
                        }
                        if(outputStream!=null){
                            try{outputStream.close();}catch (IOException e){ e.printStackTrace();}
                        }
                    }
                }
            });

        }

    }

    /**
     * Synchronized so that concurrent first calls create only one thread. No code here quits it,
     * so it keeps running once started.
     */
    private static synchronized Handler getHandler(){
        if(handler == null){
            HandlerThread thread = new HandlerThread("DebugLog", Process.THREAD_PRIORITY_LOWEST);
            thread.start();
            Looper looper = thread.getLooper();
            handler = new Handler(looper);
        }
        return handler;
    }

    /**
     * Adds the line's UTF-8 length to the file's current length; if encoding fails, only the file
     * length is used. Example: a 1,048,000-byte file and a 600-byte line total 1,048,600, which
     * reaches 1,048,576, so the file rotates. From file 4 the next file is (4+1) % 5 = 0.
     */
    private static boolean isSizeExceeded(File logFile, String line) {
        long size = 0;
        if(logFile!=null)
            size = logFile.length();
        try {
            size += line.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
        }
        return 1048576 <= size;
    }

    /**
     * An existing path must be a regular, writable file. A missing one is created, and
     * createNewFile returns false if the file already exists by then.
     */
    private static boolean ensureWritable(File file) throws IOException {
        if (file.exists()) {
            return file.isFile() && file.canWrite();
        }
        return file.createNewFile();
    }

    private static FileOutputStream openStream(File file, boolean append) throws IOException {
        if (file == null)
            return null;
        return ensureWritable(file) ? new FileOutputStream(file, append) : null;
    }


    /**
     * Checks only the permissions declared in the manifest, not whether they are granted at run
     * time.
     */
    private static boolean hasPermission(String name, Context context) {
        if (name == null || context == null) {
            return false;
        }
        String[] permissions = getRequestedPermissions(context);
        if (permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (permission.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when there is no PackageManager, the package is not found, or it declares no
     * permissions.
     */
    private static String[] getRequestedPermissions(Context context) {
        String[] requestedPermissions = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            requestedPermissions = packageInfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return requestedPermissions;
    }

    private static Context getContext(){
        return appContext;
    }

    /**
     * Recurses into nested Object arrays. Each element is followed by ", ", and the list always
     * closes with null, so {1, 2} gives "[1, 2, null]".
     */
    private static String formatArray(Object[] arr) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (Object s : arr)
        {
            if (s instanceof Object[])
            {
                sb.append(formatArray((Object[]) s));
            }
            else
            {
                sb.append(s);
            }
            sb.append(", ");
        }
        sb.append("null");
        sb.append("]");
        return sb.toString();
    }


    /**
     * A single non-null argument returns its toString, or goes through formatArray if it is an
     * Object array, so a lone byte[] is not shown as hex. Otherwise the arguments are joined with
     * no separator, each byte[] as 0x followed by DataConvert.bytesToHex, so ("id=", 5) gives
     * "id=5". A null args array gives an empty string.
     */
    private static String formatArgs(Object... args) {
        String message = "";
        if (args != null) {
            if ((args.length == 1) && (args[0] != null)) {
                if ((args[0] instanceof Object[]))
                {
                    return formatArray((Object[]) args[0]);
                }

                return args[0].toString();
            }

            StringBuilder sb = new StringBuilder();
            for (Object s : args)
            {
                if ((s instanceof Object[]))
                {
                    sb.append(formatArray((Object[]) s));
                }
                else
                {
                    if ((s instanceof byte[]))
                    {
                        sb.append("0x");
                        sb.append(DataConvert.bytesToHex((byte[]) s));
                    }
                    else
                    {
                        sb.append(s);
                    }
                }
            }
            message = sb.toString();
        }
        return message;
    }

    /**
     * Example: S with "x" gives "Start(x)", S with no arguments gives "Start", and M with "x"
     * gives just "x". A null logKind throws in the switch.
     */
    private static String buildMessage(eLogKind logKind, Object... message) {
        String messageString = formatArgs(message);
        String kindString = "";
        switch(logKind) {
            case S:
                kindString="Start";
                break;
            case E:
                kindString="End";
                break;
            case SE:
                kindString="Start/End";
                break;
            case M:
                break;
            default:
                break;

        }
        StringBuilder sb = new StringBuilder();
        if (!kindString.equals("")) {
            if (!messageString.equals("")){
                sb.append(kindString);
                sb.append("(");
                sb.append(messageString);
                sb.append(")");
            }
            else {
                sb.append(kindString);
            }
        }
        else{
            sb.append(messageString);
       }
       return sb.toString();
    }
}
