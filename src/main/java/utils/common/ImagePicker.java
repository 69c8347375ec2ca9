/*
 * Lets Lua start the system picker. When the activity forwards the result, the image is copied
 * into the writable path and the file path is returned to Lua on the GL thread. init must run
 * before pickImage, because the picker is started from the stored activity.
 */
package utils.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Lets the player pick an image; the copy saved under the writable path goes back to Lua.
 */
public class ImagePicker {
	private static final String TAG = "ImagePicker";
	/**
	 * The activity must pass results with this code to onActivityResult.
	 */
	static final int REQUEST_CODE_PICK_IMAGE = 2000;
	private static ImagePicker instance;
	private Activity mActivity;
	/**
	 * Handle of the Lua function to answer. Each pickImage call overwrites it, so only the latest
	 * request is answered.
	 */
	private int mLuaCallback;

	public static ImagePicker getInstance() {
		if (instance == null) {
			instance = new ImagePicker();
		}
		return instance;
	}

	public void init(Activity activity) {
		mActivity = activity;
	}

	// Called from Lua with the function that gets the saved image's path
	public static void pickImage(int luaCallback) {
		ImagePicker picker = getInstance();
		picker.mLuaCallback = luaCallback;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		picker.mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other requests, a cancelled pick, and an empty result are ignored, and Lua gets no call.
		if (requestCode != REQUEST_CODE_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// The timestamp makes each copy a new file, for example ".../pick_1700.jpg". The .jpg
		// suffix is used even when the picked image is in another format.
		final String path = Cocos2dxHelper.getCocos2dxWritablePath() + "/pick_" + System.currentTimeMillis() + ".jpg";
		try {
			FileUtils.copy(mActivity.getContentResolver().openInputStream(data.getData()), new FileOutputStream(path));
		} catch (IOException e) {
			Log.e(TAG, "copy picked image fail", e);
			// On a failed copy, Lua is never called.
			return;
		}
		// The handle is copied now, so a later pickImage cannot change which function this result
		// reaches.
		final int callback = mLuaCallback;
		// Lua runs on the GL thread, so the call is queued there rather than made from the UI
		// thread.
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, path);
			}
		});
	}
}
