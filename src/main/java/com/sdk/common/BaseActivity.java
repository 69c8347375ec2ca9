package com.sdk.common;

import android.app.Activity;
import android.content.Context;

/**
 * What MainActivity calls on the game SDK; the SDK class is made with new, not started as an
 * Android activity.
 */
public abstract class BaseActivity {
	/**
	 * Static, so every subclass shares one value, and each setter call replaces it for all of
	 * them.
	 */
	protected static Activity _gameActivity = null;
	protected static Context _context = null;

	public static void setCurrentActivity(Activity activity) {
		_gameActivity = activity;
	}

	public static void setCurrentContext(Context context) {
		_context = context;
	}

	public abstract void initSdk();

	public abstract void login();

	public abstract void logout();

	public abstract void pay(SDKSharingVO payinfo);

	public abstract void enterUserCenter();

	public abstract void showFloatButton(boolean show);

	public abstract void gotoGame(String jsonData);

	/**
	 * Android does not call these here; the host activity forwards its own lifecycle calls.
	 */
	public abstract void onResume();

	public abstract void onPause();

	public abstract void onDestroy();
}
