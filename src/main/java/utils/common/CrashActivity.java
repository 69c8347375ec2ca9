/*
 * Shows a fixed message and, on a worker thread, posts the saved crash log as plain text.
 */
package utils.common;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells the player that the game stopped and posts the crash log to the url in the extra "url".
 */
public class CrashActivity extends Activity {
	private static final String TAG = "CrashActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("Sorry, the game has stopped.");
		setContentView(text);

		final String url = getIntent().getStringExtra("url");
		// The log file is written by JavaCrashHandler.
		final File log = JavaCrashHandler.getCrashLog(this);
		// The upload is skipped when the URL is missing or empty, or when no crash was logged.
		if (url != null && !url.equals("") && log.exists()) {
			// Network calls on the main thread are refused by Android, so the post runs on its own
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					upload(url, log);
				}
			}).start();
		}
	}

	private void upload(String url, File log) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
			// FileUtils.copy closes both streams, which ends the request body before the response
			// is read.
			FileUtils.copy(new FileInputStream(log), connection.getOutputStream());
			// Reading the response code sends the request and waits for the server.
			Log.i(TAG, "crash log posted: " + connection.getResponseCode());
			connection.disconnect();
		} catch (IOException e) {
			// A failure is only logged, and the message stays on screen.
			Log.e(TAG, "crash log post failed", e);
		}
	}
}
