/*
 * Relays calls from the native game to the IApp registered by init.
 */
package utils.common;

/**
 * Static entries the native game calls; each forwards to the activity given to init.
 */
public class AppJniHelper {
	/**
	 * Stays null until init runs, so any forwarding call made before then throws a
	 * NullPointerException.
	 */
	private static IApp mApp;
	/**
	 * Starts empty, and CrashActivity skips the upload when the URL is empty.
	 */
	private static String mLogUploadUrl = "";

	public static void init(IApp app) {
		mApp = app;
	}

	public static void updateCLib(String paths, String version) {
		mApp.updateCLib(paths, version);
	}

	public static void installApk(String path) {
		mApp.installApk(path);
	}

	public static void exitGame() {
		mApp.exitGame();
	}

	public static void payCallback(boolean isOK) {
		mApp.payCallback(isOK);
	}

	public static void showLoading(boolean show) {
		if (show) {
			mApp.showLoading();
		} else {
			mApp.hideLoading();
		}
	}

	public static void onNativeCrashed() {
		mApp.onNativeCrashed();
	}

	public static void setLogUploadUrl(String url) {
		mLogUploadUrl = url;
	}

	public static String getLogUploadUrl() {
		return mLogUploadUrl;
	}
}
