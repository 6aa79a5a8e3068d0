package filelog;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class FileLogger {
	// turn off file logging, keep logs
	private static volatile boolean fileLoggingEnabled = true;

	static void setFileLoggingEnabled(boolean enabled) {
		fileLoggingEnabled = enabled;
	}

	public static int debug(String tag, String msg) {
		if (isLoggable(Log.DEBUG, tag)) {
			if(!fileLoggingEnabled) return Log.d(tag, msg);
			else return LogWriter.log(Log.DEBUG, tag, msg);
		} else {
			return 0;
		}
	}

	/**
	 * Logs an error together with the stack trace of the given throwable.
	 */
	public static int errorWithThrowable(String tag, String msg, Throwable throwable) {
		if (isLoggable(Log.ERROR, tag)){
			if(!fileLoggingEnabled) return Log.e(tag, msg, throwable);
			else return LogWriter.logWithThrowable(Log.ERROR, tag, msg, throwable);
		} else {
			return 0;
		}
	}

	public static String getLogDirectory(Context context){
		String path = context.getFilesDir() + File.separator + "";
		boolean exists = new File(path).exists();

		if (!exists)
			new File(path).mkdirs();
		return path;
	}

	public static void close() {
		if(fileLoggingEnabled) LogWriter.close();
	}

	private static boolean isLoggable(int level, String tag) {
		return enabled && level >= Log.INFO;
	}

	public static int error(String tag, String msg) {
		if (isLoggable(Log.ERROR, tag)) {
			if(!fileLoggingEnabled) return Log.e(tag, msg);
			else return LogWriter.log(Log.ERROR, tag, msg);
		} else {
			return 0;
		}
	}

	public static int warnWithThrowable(String tag, String msg, Throwable throwable) {
		if (isLoggable(Log.WARN, tag)) {
			if(!fileLoggingEnabled) return Log.w(tag, msg, throwable);
			else return LogWriter.logWithThrowable(Log.WARN, tag, msg, throwable);
		} else {
			return 0;
		}
	}

	public static void initialize(Context context) {
		if(fileLoggingEnabled) LogWriter.open(context);
	}

	public static int info(String tag, String msg) {
		if (isLoggable(Log.INFO, tag)) {
			if(!fileLoggingEnabled) return Log.i(tag, msg);
			else return LogWriter.log(Log.INFO, tag, msg);
		} else {
			return 0;
		}
	}

	public static int warn(String tag, String msg) {
		if (isLoggable(Log.WARN, tag)) {
			if(!fileLoggingEnabled) return Log.w(tag, msg);
			else return LogWriter.log(Log.WARN, tag, msg);
		} else {
			return 0;
		}
	}

	private static final boolean enabled = true;

	private static abstract class LogWriter {
		// instance of logger stream
		private static volatile DebugFileStream instance = null;
		private static final Object lock = new Object();

		private static final String deviceInfo = Build.MANUFACTURER + " " + Build.MODEL;

		/**
		 * mirror android Log class logging
		 */
		public static int log(int priority, String tag, String msg) {
			return logWithThrowable(priority, tag, msg, null);
		}

		/**
		 * mirror android Log class logging with ability to include throwable
		 */
		public static int logWithThrowable(int priority, String tag, String msg, Throwable throwable) {
			if(throwable != null) {
				StringWriter writer = new StringWriter();
				PrintWriter printer = new PrintWriter(writer);
				throwable.printStackTrace(printer);
				msg += "\n" + throwable.getMessage() + "\n" + writer.toString();
			}

			String level = "?";

			switch (priority) {
			case Log.VERBOSE:
				level = "";
				break;
			case Log.DEBUG:
				level = "";
				break;
			case Log.INFO:
				level = "";
				break;
			case Log.WARN:
				level = "";
				break;
			case Log.ERROR:
				level = "";
				break;
			case Log.ASSERT:
				level = "";
				break;
			default:
				break;
			}

			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());
				Date now = new Date();

				String line = dateFormat.format(now.getTime()) + level + " [" + tag + "] " + msg + "\n";

				byte[] encoded = line.getBytes(StandardCharsets.UTF_8);
				instance.write(encoded);

				return encoded.length;
			}
			catch (Exception something) {
				return -1;
			}
		}

		public static void close() {
			synchronized (lock) {
				if (instance != null) {
					instance.close();
					instance = null;
				}
			}
		}

		public static void open(Context context) {
			synchronized (lock) {
				if (instance != null) return;

				try {
					String filename = "java";

			    OutputStream fileOs = new RollingFileStream(FileLogger.getLogDirectory(context), deviceInfo + "_" + filename, ".log", 10, 100*1024);

					OutputStream bufferedOs = new BufferedOutputStream(fileOs);

					instance = new DebugFileStream(bufferedOs);
				} catch (SecurityException | IOException e) {
					FileLogger.setFileLoggingEnabled(false);
				}
			}
			
		}
	}
}
