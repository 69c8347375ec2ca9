package utils.common;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the trace of an uncaught exception to the crash log, then hands the exception on to the
 * handler that was there before.
 */
public class JavaCrashHandler implements Thread.UncaughtExceptionHandler {
	private static JavaCrashHandler instance;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static JavaCrashHandler getInstance() {
		if (instance == null) {
			instance = new JavaCrashHandler();
		}
		return instance;
	}

	public static File getCrashLog(Context context) {
		return new File(context.getFilesDir(), "crash.log");
	}

	public void init(Context context) {
		// The application context, so the handler keeps no activity alive.
		mContext = context.getApplicationContext();
		// Every start of the activity calls init; the previous handler must never become this one
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// FileWriter overwrites, so only the last crash is kept.
		try (PrintWriter writer = new PrintWriter(new FileWriter(getCrashLog(mContext)))) {
			ex.printStackTrace(writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Handing on keeps the usual crash handling, such as ending the process.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
