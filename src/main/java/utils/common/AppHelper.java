/*
 * Process-wide singleton that holds at most one screen wake lock and one loading dialog, and
 * stores the updated native library paths in the private "clib" preferences.
 */
package utils.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.PowerManager;

public class AppHelper {
	private static final String CLIB_PREFERENCES = "clib";
	private static final String CLIB_PATH = "clib_path";
	private static AppHelper instance;
	private PowerManager.WakeLock mWakeLock;
	private ProgressDialog mLoadingDialog;

	public static AppHelper getInstance() {
		if (instance == null) {
			instance = new AppHelper();
		}
		return instance;
	}

	// Keeps the screen on while the game is in front
	@SuppressWarnings("deprecation")
	public void acquireWakeLock(Context context) {
		// Releasing first means repeated calls never leave an earlier lock held.
		releaseWakeLock();
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "game:screen");
		mWakeLock.acquire();
	}

	public void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	public void showLoading(Context context, int titleId, String message) {
		// Dismisses any earlier dialog, so only one loading dialog is ever open.
		hideLoading();
		mLoadingDialog = new ProgressDialog(context);
		mLoadingDialog.setTitle(titleId);
		mLoadingDialog.setMessage(message);
		// The back key cannot close it; only hideLoading can.
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
	}

	public void hideLoading() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	// ';'-separated paths of the updated native libraries, "" when none
	public String getClibPath(Context context) {
		return context.getSharedPreferences(CLIB_PREFERENCES, Context.MODE_PRIVATE).getString(CLIB_PATH, "");
	}

	public void setClibPath(Context context, String paths) {
		// commit writes synchronously, so a getClibPath call right after this one sees the new
		// value.
		context.getSharedPreferences(CLIB_PREFERENCES, Context.MODE_PRIVATE).edit().putString(CLIB_PATH, paths).commit();
	}

	// Folder under the writable path (which has no trailing '/') for updated native libraries
	public String getClibAdddir() {
		// Appended to the writable path; for example, ".../files" becomes ".../files/clib/".
		return "/clib/";
	}
}
