package utils.common;

/**
 * What the native game asks of the activity through AppJniHelper.
 */
public interface IApp {
	void updateCLib(String paths, String version);

	void installApk(String path);

	void exitGame();

	void payCallback(boolean isOK);

	void showLoading();

	void hideLoading();

	/**
	 * Each method runs on the thread that called AppJniHelper.
	 */
	void onNativeCrashed();
}
